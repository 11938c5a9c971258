/*
 * Loads the COFINS mode choices into txt_produto_mod_cofins_entrada: a blank entry first, then one
 * "value - description" entry per row of PRODUTOS_MOD_COFINS in ID order. Errors are logged and
 * shown in a dialog.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_MOD_COFINS {

    protected static void MOD_COFINS() {

        try {

            // This is added before the query, so index 0 stays blank even if the read fails; the
            // reset code selects index 0 to clear the mode.
            Interface_Editar_Compra.txt_produto_mod_cofins_entrada.addItem("");

            try ( Connection conn = Class_Conexao.GetConnection();  PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MOD_COFINS_VALOR, PRODUTO_MOD_COFINS_DESCR from PRODUTOS_MOD_COFINS order by PRODUTO_MOD_COFINS_ID");  ResultSet rs = Pstmt.executeQuery()) {

                while (rs.next()) {
                    // Items are appended without clearing, so calling this twice repeats every
                    // entry.
                    Interface_Editar_Compra.txt_produto_mod_cofins_entrada.addItem(rs.getString(1) + " - " + rs.getString(2));
                }

            }

        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_MOD_COFINS", e.toString());
            IbrOptionpane.Show(null, "MOD_COFINS error :" + e.toString());
        }

    }

}
