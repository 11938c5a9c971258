/*
 * Builds the ICMS ST mode list in txt_produto_mod_icms_st_entrada: an empty first item, then
 * "value - description" for each PRODUTOS_MOD_ICMSST row in ID order. Any exception is logged and
 * shown in a dialog.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_MOD_ICMS_ST {

    protected static void MOD_ICMS_ST() {

        try {

            // The empty item comes before the database work, which is what lets the reset code
            // clear the combo with index 0.
            Interface_Editar_Compra.txt_produto_mod_icms_st_entrada.addItem("");

            try ( Connection conn = Class_Conexao.GetConnection();  PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MOD_ICMSST_VALOR, PRODUTO_MOD_ICMSST_DESCR from PRODUTOS_MOD_ICMSST order by PRODUTO_MOD_ICMSST_ID");  ResultSet rs = Pstmt.executeQuery()) {

                while (rs.next()) {
                    Interface_Editar_Compra.txt_produto_mod_icms_st_entrada.addItem(rs.getString(1) + " - " + rs.getString(2));
                }

            }

        } catch (Exception e) {
            // Entries added before a failure stay in the combo.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_MOD_ICMS_ST", e.toString());
            IbrOptionpane.Show(null, "MOD_ICMS_ST error :" + e.toString());
        }

    }

}
