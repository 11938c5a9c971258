/*
 * Fills the purchase screen's entry and exit CST combo boxes with the same "value - description"
 * items from PRODUTOS_CST, ordered by row id. Errors are logged and shown in a dialog.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_CST {
    
    protected static void CST() {
        try {
            // The blank first items let either CST stay unset and keep that place whatever the
            // query returns.
            Interface_Compras.txt_produto_cst_saida.addItem("");
            Interface_Compras.txt_produto_cst_entrada.addItem("");
            try (Connection conexao = Class_Conexao.GetConnection()) {
                try (PreparedStatement query = conexao.prepareStatement("select PRODUTO_CST_VALOR, PRODUTO_CST_DESCR from PRODUTOS_CST order by PRODUTO_CST_ID")) {
                    try (ResultSet rs = query.executeQuery()) {
                        // Each row is added to both boxes, so the two lists match in content and
                        // order.
                        while (rs.next()) {
                            Interface_Compras.txt_produto_cst_saida.addItem(rs.getString(1) + " - " + rs.getString(2));
                            Interface_Compras.txt_produto_cst_entrada.addItem(rs.getString(1) + " - " + rs.getString(2));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_CST", e.toString());
            IbrOptionpane.Show(null, "CST error : " + e.toString());
        }
    }
    
}
