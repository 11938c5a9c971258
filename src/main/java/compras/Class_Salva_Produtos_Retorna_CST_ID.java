/*
 * Maps a CST code string to its PRODUTOS_CST id, opening and closing its own connection for each
 * lookup.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_Salva_Produtos_Retorna_CST_ID {

    protected static Integer RETURN_CST_ID(String value) {
        // Returns 0 when nothing matches or when any exception is caught, including the one thrown
        // for a short value.
        Integer info = 0;
        try (Connection conn = Class_Conexao.GetConnection()) {
            try (PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_CST_ID from PRODUTOS_CST where PRODUTO_CST_VALOR=?")) {
                // Only the first three characters are compared, so "123x" looks up "123". A value
                // shorter than three characters throws and ends in the catch.
                Pstmt.setString(1, value.substring(0, 3));
                try ( ResultSet rs = Pstmt.executeQuery()) {
                    if (rs.next()) {
                        // If several rows match, the first one returned wins.
                        info = rs.getInt(1);
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_RETORNA_CST_ID", e.toString());
            IbrOptionpane.Show(null, "RETURN_CST_ID error : " + e.toString());
        }
        return info;
    }
}
