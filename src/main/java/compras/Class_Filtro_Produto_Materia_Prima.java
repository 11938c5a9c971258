/*
 * Builds the SQL text that lists active raw-material products with id, code, barcode, description,
 * stock and sale value, choosing the WHERE clause from what a search term matches. Filtro_Produtos
 * escapes the term and tries four private probes in turn: ID, code, barcode, description. Each
 * probe runs the same filtered query on its own connection and reports only whether a row came
 * back. The first probe that succeeds fixes the clause of the returned string, and a blank term
 * replaces any choice with the unfiltered list. Database errors are logged with this class's tag
 * and treated as no match.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Class_Filtro_Produto_Materia_Prima {

    /**
     * The result is SQL text for the caller to execute, or null when a non-blank term matches no
     * active product by ID, code, barcode or description. Later probes run only if earlier ones
     * failed, so the worst case is four queries before the text is built.
     */
    static protected String Filtro_Produtos(String info) {
        String retorno = null;

        // Escapa aspas simples, pois o valor é concatenado nos literais SQL
        info = info.replace("'", "''");

        // The order sets precedence: a term such as "500" that is both an existing ID and another
        // product's code yields the ID clause.
        if (Filtro_ID(info)) {
            retorno = "select PRODUTO_MP_ID, PRODUTO_MP_CODIGO, PRODUTO_MP_BARRAS, PRODUTO_MP_DESCRICAO, PRODUTO_MP_ESTOQUE, PRODUTO_MP_VAL_VENDA from PRODUTOS_MAT_PRIMA where PRODUTO_MP_ATIVO='S' and PRODUTO_MP_ID='" + info + "'";
        } else if (Filtro_Codigo(info)) {
            retorno = "select PRODUTO_MP_ID, PRODUTO_MP_CODIGO, PRODUTO_MP_BARRAS, PRODUTO_MP_DESCRICAO, PRODUTO_MP_ESTOQUE, PRODUTO_MP_VAL_VENDA from PRODUTOS_MAT_PRIMA where PRODUTO_MP_ATIVO='S' and PRODUTO_MP_CODIGO='" + info + "'";
        } else if (Filtro_Barras(info)) {
            retorno = "select PRODUTO_MP_ID, PRODUTO_MP_CODIGO, PRODUTO_MP_BARRAS, PRODUTO_MP_DESCRICAO, PRODUTO_MP_ESTOQUE, PRODUTO_MP_VAL_VENDA from PRODUTOS_MAT_PRIMA where PRODUTO_MP_ATIVO='S' and PRODUTO_MP_BARRAS='" + info + "'";
        } else if (Filtro_Descricao(info)) {
            retorno = "select PRODUTO_MP_ID, PRODUTO_MP_CODIGO, PRODUTO_MP_BARRAS, PRODUTO_MP_DESCRICAO, PRODUTO_MP_ESTOQUE, PRODUTO_MP_VAL_VENDA from PRODUTOS_MAT_PRIMA where PRODUTO_MP_ATIVO='S' and upper(PRODUTO_MP_DESCRICAO) containing upper('" + info + "')";
        }

        // This overrides whatever the chain chose. For "   " the probes still ran, and then this
        // returns every active product.
        if (info.trim().isEmpty()) {
            retorno = "select PRODUTO_MP_ID, PRODUTO_MP_CODIGO, PRODUTO_MP_BARRAS, PRODUTO_MP_DESCRICAO, PRODUTO_MP_ESTOQUE, PRODUTO_MP_VAL_VENDA from PRODUTOS_MAT_PRIMA where PRODUTO_MP_ATIVO='S'";
        }
        return retorno;
    }

    /**
     * Only all-digit terms reach the database here. Anything else is answered false at once.
     */
    static private boolean Filtro_ID(String info) {
        try {
            // Equal lengths mean replaceAll removed nothing, so every character is 0-9. "7x" (2 vs
            // 1) is rejected, and "" passes since both lengths are 0.
            if (info.length() != info.replaceAll("[^0-9]", "").length()) {
                return false;
            }
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MP_ID, PRODUTO_MP_CODIGO, PRODUTO_MP_BARRAS, PRODUTO_MP_DESCRICAO, PRODUTO_MP_ESTOQUE, PRODUTO_MP_VAL_VENDA from PRODUTOS_MAT_PRIMA where PRODUTO_MP_ATIVO='S' and PRODUTO_MP_ID='" + info + "'")) {

                try (ResultSet rs = Pstmt.executeQuery()) {
                    // Existence test only: true when the query returns at least one row, whose
                    // values are discarded.
                    return rs.next();
                }
            }
        } catch (SQLException e) {
            // Swallows the exception after logging, so the caller treats this filter as empty and
            // moves to the next one.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_PRODUTO_MATERIA_PRIMA", e.toString());
            return false;
        }
    }

    /**
     * Exact equality on the code column, with each call on a fresh connection closed by
     * try-with-resources.
     */
    static private boolean Filtro_Codigo(String info) {
        try {
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MP_ID, PRODUTO_MP_CODIGO, PRODUTO_MP_BARRAS, PRODUTO_MP_DESCRICAO, PRODUTO_MP_ESTOQUE, PRODUTO_MP_VAL_VENDA from PRODUTOS_MAT_PRIMA where PRODUTO_MP_ATIVO='S' and PRODUTO_MP_CODIGO='" + info + "'")) {

                try (ResultSet rs = Pstmt.executeQuery()) {
                    return rs.next();
                }
            }
        } catch (SQLException e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_PRODUTO_MATERIA_PRIMA", e.toString());
            return false;
        }

    }

    /**
     * Same existence test on the barcode column, tried only after ID and code found nothing.
     */
    static private boolean Filtro_Barras(String info) {
        try {
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MP_ID, PRODUTO_MP_CODIGO, PRODUTO_MP_BARRAS, PRODUTO_MP_DESCRICAO, PRODUTO_MP_ESTOQUE, PRODUTO_MP_VAL_VENDA from PRODUTOS_MAT_PRIMA where PRODUTO_MP_ATIVO='S' and PRODUTO_MP_BARRAS='" + info + "'")) {

                try (ResultSet rs = Pstmt.executeQuery()) {
                    return rs.next();
                }
            }
        } catch (SQLException e) {

            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_PRODUTO_MATERIA_PRIMA", e.toString());
            return false;
        }
    }

    /**
     * upper() on both sides makes the match ignore case, so "abc" finds a description "XABCY".
     * This probe is reached only when the three exact-match probes found nothing.
     */
    static private boolean Filtro_Descricao(String info) {
        try {
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MP_ID, PRODUTO_MP_CODIGO, PRODUTO_MP_BARRAS, PRODUTO_MP_DESCRICAO, PRODUTO_MP_ESTOQUE, PRODUTO_MP_VAL_VENDA from PRODUTOS_MAT_PRIMA where PRODUTO_MP_ATIVO='S' and upper(PRODUTO_MP_DESCRICAO) containing upper('" + info + "')")) {

                try (ResultSet rs = Pstmt.executeQuery()) {
                    return rs.next();
                }
            }
        } catch (SQLException e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_PRODUTO_MATERIA_PRIMA", e.toString());
            return false;
        }
    }

}
