/*
 * Fills the purchase screen's two CFOP combo boxes from the PRODUTOS_CFOP table, splitting codes
 * by numeric value into an entry list and an exit list. Two queries run in turn, each on its own
 * connection, and append "value - description" items to static boxes on Interface_Compras. A
 * failure is logged and shown in a dialog.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_CFOP {
    
    protected static void CFOP() {
        try {
            // The blank item lets either CFOP stay unset. It is added before any query, so it
            // stays first even if the queries fail.
            Interface_Compras.txt_produto_cfop_saida.addItem("");
            Interface_Compras.txt_produto_cfop_entrada.addItem("");
            try (Connection conexao = Class_Conexao.GetConnection()) {
                // Codes below 5000 go to the entry box and codes above 5000 go to the exit box.
                // For example, "1102" goes to entry and "5102" goes to exit. A code of exactly
                // 5000 matches neither query.
                try (PreparedStatement query_entrada = conexao.prepareStatement("select PRODUTO_CFOP_VALOR, PRODUTO_CFOP_DESCR from PRODUTOS_CFOP where cast(PRODUTO_CFOP_VALOR as Integer) < '5000' order by PRODUTO_CFOP_VALOR")) {
                    try (ResultSet rs = query_entrada.executeQuery()) {
                        while (rs.next()) {
                            Interface_Compras.txt_produto_cfop_entrada.addItem(rs.getString(1) + " - " + rs.getString(2));
                        }
                    }
                }
            }
            try (Connection conexao = Class_Conexao.GetConnection()) {
                try (PreparedStatement query_saida = conexao.prepareStatement("select PRODUTO_CFOP_VALOR, PRODUTO_CFOP_DESCR from PRODUTOS_CFOP where cast(PRODUTO_CFOP_VALOR as Integer) > '5000' order by PRODUTO_CFOP_VALOR")) {
                    try (ResultSet rs = query_saida.executeQuery()) {
                        while (rs.next()) {
                            Interface_Compras.txt_produto_cfop_saida.addItem(rs.getString(1) + " - " + rs.getString(2));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure in the first query skips the second, so the exit box keeps only its blank
            // item.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_CFOP", e.toString());
            IbrOptionpane.Show(null, "CFOP error : " + e.toString());
        }
    }
            
}
