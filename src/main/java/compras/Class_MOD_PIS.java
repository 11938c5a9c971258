/*
 * Loads the PIS rows from PRODUTOS_MOD_PIS into the entry and exit combo boxes, each starting with
 * a blank item. The same "value - description" text is appended to both lists for each row, in ID
 * order.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_MOD_PIS {

    protected static void MOD_PIS() {
        try {
            Interface_Compras.txt_produto_mod_pis_entrada.addItem("");
            Interface_Compras.txt_produto_mod_pis_saida.addItem("");
            // The statement takes no parameters, so each call reads the whole table.
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MOD_PIS_VALOR, PRODUTO_MOD_PIS_DESCR from PRODUTOS_MOD_PIS order by PRODUTO_MOD_PIS_ID")) {
                try (ResultSet rs = Pstmt.executeQuery()) {
                    while (rs.next()) {
                        // Both lists get identical text, so a given position holds the same option
                        // in entry and exit.
                        Interface_Compras.txt_produto_mod_pis_entrada.addItem(rs.getString(1) + " - " + rs.getString(2));
                        Interface_Compras.txt_produto_mod_pis_saida.addItem(rs.getString(1) + " - " + rs.getString(2));
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_MOD_PIS", e.toString());
            IbrOptionpane.Show(null, "MOD_PIS error : " + e.toString());
        }
    }
}
