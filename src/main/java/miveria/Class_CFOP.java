/*
 * Fills the CFOP combo of Interface_Editar_Compra with an empty entry, followed by each
 * PRODUTOS_CFOP row whose value, cast to integer, is below 5000, shown as 'value - description' in
 * value order.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_CFOP {

    protected static void CFOP() {
        try {
            // The blank first item lets the combo start with no CFOP chosen. Nothing clears the
            // combo here, so a second call appends duplicates.
            Interface_Editar_Compra.txt_produto_cfop_entrada.addItem("");
            try (Connection conn = Class_Conexao.GetConnection()) {
                try (PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_CFOP_VALOR, PRODUTO_CFOP_DESCR from PRODUTOS_CFOP where cast(PRODUTO_CFOP_VALOR as Integer) < '5000' order by PRODUTO_CFOP_VALOR")) {
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        while (rs.next()) {
                            Interface_Editar_Compra.txt_produto_cfop_entrada.addItem(rs.getString(1) + " - " + rs.getString(2));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS","CLASS_CFOP",e.toString());
            IbrOptionpane.Show(null, "CFOP error : " + e.toString());
        }
    }
    
}
