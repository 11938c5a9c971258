/*
 * Checks whether a purchase access key was already recorded in COMPRAS, opening a connection from
 * CD_Conexoes_Externas on each call and warning the user in a dialog when a match is found.
 */
package compras;

import java.awt.HeadlessException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import personalizados.IbrOptionpane;

public class CD_Verifica_Documento_Compra {

    /**
     * Returns false when a purchase with this access key already exists or the check fails; a
     * blank key leaves the result true.
     */
    protected static boolean Verifica_Documento(String documento) {
        boolean info = true;
        try {
            // A null key throws NullPointerException here, which the catch does not handle; blank
            // keys skip the query.
            if (!documento.trim().isEmpty()) {
                try (Connection conn = CD_Conexoes_Externas.GetConnectionFB()) {
                    try (PreparedStatement Pstmt = conn.prepareStatement(
                            "select COMPRA_CHAVE_ACESSO from COMPRAS where COMPRA_CHAVE_ACESSO=?")) {
                        Pstmt.setString(1, documento);
                        try (ResultSet rs = Pstmt.executeQuery()) {
                            // Only whether any row exists matters; the selected column is not
                            // read.
                            if (rs.next()) {
                                info = false;
                                IbrOptionpane.Show(null, "Já foi realizada uma compra com essa chave de acesso!");
                            }
                        }
                    }
                }
            }
        } catch (HeadlessException | SQLException e) {
            analise_dados.Class_Save_Erros.Save_Erros("COMPRAS", "CD_VERIFICA_DOCUMENTO_COMPRA", e.toString());
            IbrOptionpane.Show(null, "Verifica_Documento error : " + e.toString());
            // A failed check also reports the key as used.
            info = false;
        }
        return info;
    }
}
