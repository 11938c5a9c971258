/*
 * Fills the CST combo of Interface_Editar_Compra with an empty entry, followed by every
 * PRODUTOS_CST row as 'value - description', ordered by PRODUTO_CST_ID rather than by value.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_CST {

    protected static void CST() {
        try {
            Interface_Editar_Compra.txt_produto_cst_entrada.addItem("");
            // Connection, statement and result set close through try-with-resources even when the
            // query fails. The error is then logged and shown, and items already added stay in the
            // combo.
            try (Connection conn = Class_Conexao.GetConnection()) {
                try (PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_CST_VALOR, PRODUTO_CST_DESCR from PRODUTOS_CST order by PRODUTO_CST_ID")) {
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        while (rs.next()) {
                            Interface_Editar_Compra.txt_produto_cst_entrada.addItem(rs.getString(1) + " - " + rs.getString(2));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS","CLASS_Cst",e.toString());
            IbrOptionpane.Show(null, "CST error : " + e.toString());
        }
    }

}
