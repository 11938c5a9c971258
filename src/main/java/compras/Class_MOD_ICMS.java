/*
 * Loads the ICMS rows from PRODUTOS_MOD_ICMS into the entry and exit combo boxes on the purchases
 * screen, after a leading blank item in each. The two lists receive the same items in ID order,
 * appended to any already present.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_MOD_ICMS {

    protected static void MOD_ICMS() {
        try {
            Interface_Compras.txt_produto_mod_icms_entrada.addItem("");
            Interface_Compras.txt_produto_mod_icms_saida.addItem("");
            // try-with-resources closes the result set, statement and connection even when reading
            // a row throws.
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MOD_ICMS_VALOR, PRODUTO_MOD_ICMS_DESCR from PRODUTOS_MOD_ICMS order by PRODUTO_MOD_ICMS_ID")) {
                try (ResultSet rs = Pstmt.executeQuery()) {
                    while (rs.next()) {
                        Interface_Compras.txt_produto_mod_icms_entrada.addItem(rs.getString(1) + " - " + rs.getString(2));
                        Interface_Compras.txt_produto_mod_icms_saida.addItem(rs.getString(1) + " - " + rs.getString(2));
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged under the purchases module and also shown to the user; nothing is
            // rethrown, so the caller carries on with whatever items were already added.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_MOD_ICMS", e.toString());
            IbrOptionpane.Show(null, "MOD_ICMS error : " + e.toString());
        }
    }
}
