/*
 * Loads the IPI mode options into txt_produto_mod_ipi_entrada, starting with a blank item and then
 * one "value - description" line per PRODUTOS_MOD_IPI row by ID. Errors go to the error log and a
 * dialog.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_MOD_IPI {

    protected static void MOD_IPI() {

        try {

            // Index 0 is this blank item whether or not the query succeeds, which the field reset
            // relies on.
            Interface_Editar_Compra.txt_produto_mod_ipi_entrada.addItem("");

            try ( Connection conn = Class_Conexao.GetConnection();  PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MOD_IPI_VALOR, PRODUTO_MOD_IPI_DESCR from PRODUTOS_MOD_IPI order by PRODUTO_MOD_IPI_ID");  ResultSet rs = Pstmt.executeQuery()) {

                while (rs.next()) {
                    // The combo is not cleared first, so only one call per form keeps the list
                    // free of duplicates.
                    Interface_Editar_Compra.txt_produto_mod_ipi_entrada.addItem(rs.getString(1) + " - " + rs.getString(2));
                }

            }

        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_MOD_IPI", e.toString());
            IbrOptionpane.Show(null, "MOD_IPI error :" + e.toString());
        }

    }

}
