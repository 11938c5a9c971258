/*
 * Looks up the id of the PRODUTOS_ALIQUOTAS row whose value is 'FF', using a connection it opens
 * and closes on each call.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_Salva_Produtos_Retorna_Aliq_ICM {

    protected static Integer RETURN_ALIQ_ICMS() {
        // This stays 0 when no row matches or when the query throws, so a 0 result can mean either
        // case.
        Integer info = 0;
        try (Connection conn = Class_Conexao.GetConnection()) {
            try (PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_ALIQ_ID from PRODUTOS_ALIQUOTAS where PRODUTO_ALIQ_VALOR='FF'")) {
                try ( ResultSet rs = Pstmt.executeQuery()) {
                    if (rs.next()) {
                        // If several rows match, only the first one returned is read.
                        info = rs.getInt(1);
                    }
                }
            }
        } catch (Exception e) {
            // Besides recording and showing the error, this method also prints the stack trace.
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_RETORNA_ALIQ_ICM", e.toString());
            IbrOptionpane.Show(null, "RETURN_ALIQ_ICMS error : " + e.toString());
        }
        return info;
    }
}
