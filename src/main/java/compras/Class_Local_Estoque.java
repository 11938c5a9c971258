/*
 * Loads stock locations from the main database into the purchase screen's combo. Each row of
 * LOCAL_ESTOQUE becomes one item, and errors are logged and shown.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

/**
 * Fills the stock-location combo with one "ID - RAZAO" item per row, ordered by ID.
 */
public class Class_Local_Estoque {

    /**
     * Items are appended to whatever the combo already holds, and no blank entry is added. On
     * failure, rows loaded so far stay.
     */
    protected static void Local_Estoque() {
        try {
            // Try-with-resources closes the connection and statement when the loop ends or fails,
            // so each call opens its own connection.
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select LOCAL_EST_ID, LOCAL_EST_RAZAO from LOCAL_ESTOQUE order by LOCAL_EST_ID")) {
                try (ResultSet rs = Pstmt.executeQuery()) {
                    while (rs.next()) {
                        // A NULL name shows as the text null through string concatenation.
                        Interface_Compras.txt_local_estoque.addItem(rs.getString(1) + " - " + rs.getString(2));
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_LOCAL_ESTOQUE", e.toString());
            IbrOptionpane.Show(null, "SybeTo error : " + e.toString());
        }
    }
}
