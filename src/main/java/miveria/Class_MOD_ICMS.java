/*
 * Fills txt_produto_mod_icms_entrada with a blank entry followed by each PRODUTOS_MOD_ICMS row,
 * ordered by ID, shown as "value - description". A failure is logged and shown in a dialog rather
 * than thrown.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_MOD_ICMS {

    protected static void MOD_ICMS() {

        try {

            // The blank entry goes in first so index 0 exists and means no mode, even when the
            // query fails.
            Interface_Editar_Compra.txt_produto_mod_icms_entrada.addItem("");

            try ( Connection conn = Class_Conexao.GetConnection();  PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MOD_ICMS_VALOR, PRODUTO_MOD_ICMS_DESCR from PRODUTOS_MOD_ICMS order by PRODUTO_MOD_ICMS_ID");  ResultSet rs = Pstmt.executeQuery()) {

                while (rs.next()) {
                    // A NULL column shows up as the text null in the entry.
                    Interface_Editar_Compra.txt_produto_mod_icms_entrada.addItem(rs.getString(1) + " - " + rs.getString(2));
                }

            }

        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_MOD_ICMS", e.toString());
            IbrOptionpane.Show(null, "MOD_ICMS error :" + e.toString());
        }

    }

}
