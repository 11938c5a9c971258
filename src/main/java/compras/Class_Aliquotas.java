/*
 * Fills the ICMS and ICMS ST combo boxes of Interface_Compras with every PRODUTOS_ALIQUOTAS value,
 * ordered by id, from a connection opened and closed within the call.
 */
package compras;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_Aliquotas {
    
    protected static void ALIQUOTAS() {
        try {
            try (Connection conn = Class_Conexao.GetConnection()) {
                try (PreparedStatement Pstmt = conn.prepareStatement(
                        "select PRODUTO_ALIQ_VALOR from PRODUTOS_ALIQUOTAS order by PRODUTO_ALIQ_ID")) {
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        // Each value goes into both boxes, so their item lists match; the boxes
                        // are not cleared first, so repeated calls append duplicates.
                        while (rs.next()) {
                            Interface_Compras.txt_produto_aliq_icms.addItem(rs.getString(1));
                            Interface_Compras.txt_produto_aliq_icms_st.addItem(rs.getString(1));
                        }
                    }
                }
            }
        } catch (Exception e) {
            analise_dados.Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_ALIQUOTAS", e.toString());
            IbrOptionpane.Show(null, "ALIQUOTAS error : " + e.toString());
        }
    }
}
