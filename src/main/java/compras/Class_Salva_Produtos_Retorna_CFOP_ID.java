/*
 * Maps a CFOP code string to its PRODUTOS_CFOP id, opening and closing its own connection for each
 * lookup.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_Salva_Produtos_Retorna_CFOP_ID {

    protected static Integer RETURN_CFOP_ID(String value) {
        // Returns 0 when nothing matches or when any exception is caught, including the one thrown
        // for a short value.
        Integer info = 0;
        try (Connection conn = Class_Conexao.GetConnection()) {
            try (PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_CFOP_ID from PRODUTOS_CFOP where PRODUTO_CFOP_VALOR=?")) {
                // Only the first four characters are compared, so "1234-x" looks up "1234". A
                // value shorter than four characters throws and ends in the catch.
                Pstmt.setString(1, value.substring(0, 4));
                try ( ResultSet rs = Pstmt.executeQuery()) {
                    if (rs.next()) {
                        // If several rows match, the first one returned wins.
                        info = rs.getInt(1);
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_RETORNA_CFOP_ID", e.toString());
            IbrOptionpane.Show(null, "RETURN_CFOP_ID error : " + e.toString());
        }
        return info;
    }
}
