/*
 * Finds the PRODUTO_CST_ID whose PRODUTO_CST_VALOR equals the first three characters of a value,
 * using the shared CD_Salva_Compra.conn, which must already be open and stays open.
 */
package compras;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import personalizados.IbrOptionpane;

public class CD_Salva_Produtos_Retorna_CST_ID {

    protected static Integer RETURN_CST_ID(String value) {
        Integer info = 0;
        try {
            try (PreparedStatement Pstmt = CD_Salva_Compra.conn.prepareStatement(
                    "select PRODUTO_CST_ID from PRODUTOS_CST where PRODUTO_CST_VALOR=?")) {
                // Values shorter than three characters throw StringIndexOutOfBoundsException,
                // which the SQLException handler does not catch.
                Pstmt.setString(1, value.substring(0, 3));
                try (ResultSet rs = Pstmt.executeQuery()) {
                    if (rs.next()) {
                        info = rs.getInt(1);
                    }
                }
            }
        } catch (SQLException e) {
            analise_dados.Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_RETORNA_CST_ID", e.toString());
            IbrOptionpane.Show(null, "RETURN_CST_ID error : " + e.toString());
            e.printStackTrace();
        }
        // No match and a failed query both return 0.
        return info;
    }
}
