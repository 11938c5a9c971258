/*
 * Loads the ICMS ST options from PRODUTOS_MOD_ICMSST into the matching entry and exit combo boxes,
 * first adding one blank item to each. Each row becomes a "value - description" item in both
 * lists, in ID order.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_MOD_ICMS_ST {

    protected static void MOD_ICMS_ST() {
        try {
            // The blank leading item comes first in both lists, so the database rows start at
            // index 1.
            Interface_Compras.txt_produto_mod_icms_st_entrada.addItem("");
            Interface_Compras.txt_produto_mod_icms_st_saida.addItem("");
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MOD_ICMSST_VALOR, PRODUTO_MOD_ICMSST_DESCR from PRODUTOS_MOD_ICMSST order by PRODUTO_MOD_ICMSST_ID")) {
                try (ResultSet rs = Pstmt.executeQuery()) {
                    while (rs.next()) {
                        Interface_Compras.txt_produto_mod_icms_st_entrada.addItem(rs.getString(1) + " - " + rs.getString(2));
                        Interface_Compras.txt_produto_mod_icms_st_saida.addItem(rs.getString(1) + " - " + rs.getString(2));
                    }
                }
            }
        } catch (Exception e) {
            // A failure is written to the error log and shown in a dialog instead of being passed
            // to the caller.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_MOD_ICMS_ST", e.toString());
            IbrOptionpane.Show(null, "MOD_ICMS_ST error : " + e.toString());
        }
    }
}
