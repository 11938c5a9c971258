/*
 * Loads the IPI rows from PRODUTOS_MOD_IPI into the entry and exit combo boxes of the purchases
 * screen. A blank item goes first in each list, then every row is appended to both as "value -
 * description" in ID order.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_MOD_IPI {

    protected static void MOD_IPI() {
        try {
            Interface_Compras.txt_produto_mod_ipi_entrada.addItem("");
            Interface_Compras.txt_produto_mod_ipi_saida.addItem("");
            // The query sorts by the ID column, so the list order follows the IDs rather than the
            // displayed values.
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MOD_IPI_VALOR, PRODUTO_MOD_IPI_DESCR from PRODUTOS_MOD_IPI order by PRODUTO_MOD_IPI_ID")) {
                try (ResultSet rs = Pstmt.executeQuery()) {
                    while (rs.next()) {
                        Interface_Compras.txt_produto_mod_ipi_entrada.addItem(rs.getString(1) + " - " + rs.getString(2));
                        Interface_Compras.txt_produto_mod_ipi_saida.addItem(rs.getString(1) + " - " + rs.getString(2));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, whether SQL or otherwise, ends the loading and is logged and shown.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_MOD_IPI", e.toString());
            IbrOptionpane.Show(null, "MOD_IPI error : " + e.toString());
        }
    }
}
