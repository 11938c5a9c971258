/*
 * Fills the COFINS entry and exit combo boxes of the purchases screen from the PRODUTOS_MOD_COFINS
 * table. Each list gets a blank first item and then one "value - description" item per row in ID
 * order. Items are only appended and the lists are never cleared, so each call adds to what they
 * already hold.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_MOD_COFINS {

    protected static void MOD_COFINS() {
        try {
            // The blank item is added before the query runs, so it stays in both lists even when
            // the connection or query fails.
            Interface_Compras.txt_produto_mod_cofins_entrada.addItem("");
            Interface_Compras.txt_produto_mod_cofins_saida.addItem("");
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MOD_COFINS_VALOR, PRODUTO_MOD_COFINS_DESCR from PRODUTOS_MOD_COFINS order by PRODUTO_MOD_COFINS_ID")) {
                try (ResultSet rs = Pstmt.executeQuery()) {
                    while (rs.next()) {
                        // A row with value 5 and description Foo becomes the item "5 - Foo" in
                        // both lists.
                        Interface_Compras.txt_produto_mod_cofins_entrada.addItem(rs.getString(1) + " - " + rs.getString(2));
                        Interface_Compras.txt_produto_mod_cofins_saida.addItem(rs.getString(1) + " - " + rs.getString(2));
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_MOD_COFINS", e.toString());
            IbrOptionpane.Show(null, "MOD_COFINS error : " + e.toString());
        }
    }
}
