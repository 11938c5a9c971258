/*
 * Populates txt_produto_mod_pis_entrada with a leading blank option and then "value - description"
 * for each PRODUTOS_MOD_PIS row in ID order. Any exception is logged and shown to the user, not
 * rethrown.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_MOD_PIS {

    protected static void MOD_PIS() {

        try {

            // The blank option is added first so selecting index 0 clears the PIS mode even after
            // a failed load.
            Interface_Editar_Compra.txt_produto_mod_pis_entrada.addItem("");

            try ( Connection conn = Class_Conexao.GetConnection();  PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MOD_PIS_VALOR, PRODUTO_MOD_PIS_DESCR from PRODUTOS_MOD_PIS order by PRODUTO_MOD_PIS_ID");  ResultSet rs = Pstmt.executeQuery()) {

                while (rs.next()) {
                    Interface_Editar_Compra.txt_produto_mod_pis_entrada.addItem(rs.getString(1) + " - " + rs.getString(2));
                }

            }

        } catch (Exception e) {
            // Only the items read before the error remain in the combo.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_MOD_PIS", e.toString());
            IbrOptionpane.Show(null, "MOD_PIS error :" + e.toString());
        }

    }

}
