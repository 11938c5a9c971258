/*
 * Builds the SQL text for looking up active fixed-asset products (PRODUTO_ATIVO and
 * PRODUTO_ATIVO_IMOBILIZADO both 'S') joined with their group, subgroup, CFOP, CST, unit and
 * tax-mode tables. Before choosing a query, it asks the database which column the user's input
 * actually matches. The private probes each open their own connection, run the same joined query
 * filtered on one column, and report whether any row came back. The protected builders then return
 * query text with one placeholder for that column, or with none when the input is blank. The
 * caller must still prepare that text and bind the input itself.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds only static methods and no fields, so calls share no state apart from the connections that
 * Class_Conexao hands out. The builders are protected, so they are reachable from package compras
 * and from subclasses.
 */
public class Class_Filtro_Produto_Imobilizado_Direto {
    
    /**
     * Picks the query by probing three columns in a fixed order: code, then barcode, then ID. The
     * else-if chain stops at the first probe that returns true, so this costs one to three
     * database round trips. For example, "123" matching both a PRODUTO_CODIGO and a PRODUTO_ID row
     * yields the code query. Input matching nothing leaves the result null, unless the input is
     * blank.
     */
    protected static String Filtro_Produtos(String info) {
        String retorno = null;
        // Code is tested first, so a value that is both some product's code and another product's
        // ID or barcode always resolves to the code query.
        if (Filtro_Codigo(info) == true) {
            retorno = "select * from PRODUTOS left join PRODUTOS_GRUPOS "
                    + "on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                    + "left join PRODUTOS_SUBGRUPOS "
                    + "on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                    + "left join PRODUTOS_CFOP "
                    + "on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                    + "left join PRODUTOS_CST "
                    + "on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                    + "left join PRODUTOS_UNIDADES "
                    + "on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                    + "left join PRODUTOS_MOD_PIS "
                    + "on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                    + "left join PRODUTOS_MOD_IPI "
                    + "on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                    + "left join PRODUTOS_MOD_COFINS "
                    + "on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                    + "left join PRODUTOS_MOD_ICMS "
                    + "on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                    + "left join PRODUTOS_MOD_ICMSST "
                    + "on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                    + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='S' "
                    + "and PRODUTO_CODIGO=?";
        } else if (Filtro_Barras(info) == true) {
            // Reached only when no active fixed-asset product has this value as its code. The
            // WHERE clause is the same as in Filtro_Barras, so a true probe means this query found
            // at least that row at probe time.
            retorno = "select * from PRODUTOS left join PRODUTOS_GRUPOS "
                    + "on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                    + "left join PRODUTOS_SUBGRUPOS "
                    + "on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                    + "left join PRODUTOS_CFOP "
                    + "on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                    + "left join PRODUTOS_CST "
                    + "on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                    + "left join PRODUTOS_UNIDADES "
                    + "on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                    + "left join PRODUTOS_MOD_PIS "
                    + "on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                    + "left join PRODUTOS_MOD_IPI "
                    + "on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                    + "left join PRODUTOS_MOD_COFINS "
                    + "on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                    + "left join PRODUTOS_MOD_ICMS "
                    + "on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                    + "left join PRODUTOS_MOD_ICMSST "
                    + "on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                    + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='S' "
                    + "and PRODUTO_BARRAS=?";
        } else if (Filtro_ID(info) == true) {
            // Last resort, tried only after both the code and barcode probes have returned false
            // or failed with an SQLException.
            retorno = "select * from PRODUTOS left join PRODUTOS_GRUPOS "
                    + "on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                    + "left join PRODUTOS_SUBGRUPOS "
                    + "on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                    + "left join PRODUTOS_CFOP "
                    + "on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                    + "left join PRODUTOS_CST "
                    + "on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                    + "left join PRODUTOS_UNIDADES "
                    + "on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                    + "left join PRODUTOS_MOD_PIS "
                    + "on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                    + "left join PRODUTOS_MOD_IPI "
                    + "on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                    + "left join PRODUTOS_MOD_COFINS "
                    + "on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                    + "left join PRODUTOS_MOD_ICMS "
                    + "on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                    + "left join PRODUTOS_MOD_ICMSST "
                    + "on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                    + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='S' "
                    + "and PRODUTO_ID=?";
        }

        // Checked after the probes, so blank input still costs up to three queries, each with the
        // untrimmed string bound. Any probe result is then overwritten with the unfiltered
        // listing. That query has no placeholder, so the caller must not bind a parameter for it.
        // Because trim is called here unconditionally, info must not be null.
        if (info.trim().isEmpty()) {
            retorno = "select * from PRODUTOS left join PRODUTOS_GRUPOS "
                    + "on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                    + "left join PRODUTOS_SUBGRUPOS "
                    + "on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                    + "left join PRODUTOS_CFOP "
                    + "on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                    + "left join PRODUTOS_CST "
                    + "on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                    + "left join PRODUTOS_UNIDADES "
                    + "on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                    + "left join PRODUTOS_MOD_PIS "
                    + "on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                    + "left join PRODUTOS_MOD_IPI "
                    + "on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                    + "left join PRODUTOS_MOD_COFINS "
                    + "on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                    + "left join PRODUTOS_MOD_ICMS "
                    + "on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                    + "left join PRODUTOS_MOD_ICMSST "
                    + "on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                    + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='S'";
        }

        // Null when non-blank input matched none of the three columns, including when every probe
        // failed with a database error. Callers need to handle null before preparing a statement.
        return retorno;
    }

    /**
     * Narrower builder that consults only the ID probe, so it makes at most one database round
     * trip. Input that matches a code or barcode but no ID yields null instead of falling back to
     * another column.
     */
    protected static String Filtro_Produtos_ID(String info) {
        String retorno = null;

        // The ID query is chosen only when Filtro_ID finds a row. Any other outcome, including a
        // logged SQLException, leaves retorno null.
        if (Filtro_ID(info) == true) {
            retorno = "select * from PRODUTOS left join PRODUTOS_GRUPOS "
                    + "on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                    + "left join PRODUTOS_SUBGRUPOS "
                    + "on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                    + "left join PRODUTOS_CFOP "
                    + "on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                    + "left join PRODUTOS_CST "
                    + "on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                    + "left join PRODUTOS_UNIDADES "
                    + "on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                    + "left join PRODUTOS_MOD_PIS "
                    + "on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                    + "left join PRODUTOS_MOD_IPI "
                    + "on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                    + "left join PRODUTOS_MOD_COFINS "
                    + "on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                    + "left join PRODUTOS_MOD_ICMS "
                    + "on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                    + "left join PRODUTOS_MOD_ICMSST "
                    + "on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                    + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='S' "
                    + "and PRODUTO_ID=?";
        }

        // Whitespace-only input such as "  " trims to empty and gets the unfiltered listing
        // without a placeholder, even though the probe above ran with the raw spaces.
        if (info.trim().isEmpty()) {
            retorno = "select * from PRODUTOS left join PRODUTOS_GRUPOS "
                    + "on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                    + "left join PRODUTOS_SUBGRUPOS "
                    + "on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                    + "left join PRODUTOS_CFOP "
                    + "on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                    + "left join PRODUTOS_CST "
                    + "on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                    + "left join PRODUTOS_UNIDADES "
                    + "on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                    + "left join PRODUTOS_MOD_PIS "
                    + "on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                    + "left join PRODUTOS_MOD_IPI "
                    + "on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                    + "left join PRODUTOS_MOD_COFINS "
                    + "on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                    + "left join PRODUTOS_MOD_ICMS "
                    + "on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                    + "left join PRODUTOS_MOD_ICMSST "
                    + "on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                    + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='S'";
        }

        // Returns either the ID query with one placeholder, the unfiltered query with none, or
        // null.
        return retorno;
    }

    /**
     * Barcode-only builder with the same shape as Filtro_Produtos_ID. It makes one probe round
     * trip and returns null for non-blank input that matches no active fixed-asset barcode.
     */
    protected static String Filtro_Produtos_Barras(String info) {
        String retorno = null;

        // The barcode query is chosen only on a positive probe. It shares the probe's WHERE
        // clause, so a later execution returns at least the probed row unless the data changed in
        // between.
        if (Filtro_Barras(info) == true) {
            retorno = "select * from PRODUTOS left join PRODUTOS_GRUPOS "
                    + "on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                    + "left join PRODUTOS_SUBGRUPOS "
                    + "on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                    + "left join PRODUTOS_CFOP "
                    + "on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                    + "left join PRODUTOS_CST "
                    + "on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                    + "left join PRODUTOS_UNIDADES "
                    + "on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                    + "left join PRODUTOS_MOD_PIS "
                    + "on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                    + "left join PRODUTOS_MOD_IPI "
                    + "on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                    + "left join PRODUTOS_MOD_COFINS "
                    + "on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                    + "left join PRODUTOS_MOD_ICMS "
                    + "on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                    + "left join PRODUTOS_MOD_ICMSST "
                    + "on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                    + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='S' "
                    + "and PRODUTO_BARRAS=?";
        }

        // Blank input overrides the probe result, because trim makes whitespace-only input count
        // as empty. The returned query then needs no bound parameter.
        if (info.trim().isEmpty()) {
            retorno = "select * from PRODUTOS left join PRODUTOS_GRUPOS "
                    + "on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                    + "left join PRODUTOS_SUBGRUPOS "
                    + "on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                    + "left join PRODUTOS_CFOP "
                    + "on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                    + "left join PRODUTOS_CST "
                    + "on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                    + "left join PRODUTOS_UNIDADES "
                    + "on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                    + "left join PRODUTOS_MOD_PIS "
                    + "on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                    + "left join PRODUTOS_MOD_IPI "
                    + "on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                    + "left join PRODUTOS_MOD_COFINS "
                    + "on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                    + "left join PRODUTOS_MOD_ICMS "
                    + "on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                    + "left join PRODUTOS_MOD_ICMSST "
                    + "on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                    + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='S'";
        }

        // The caller tells the two non-null outcomes apart only by whether the query text contains
        // a placeholder.
        return retorno;
    }

    /**
     * Tells whether any active fixed-asset product has PRODUTO_ID equal to info. It runs the full
     * joined query, not just a count, and opens a fresh connection from Class_Conexao on every
     * call. Try-with-resources closes the result set, the statement and then the connection in
     * reverse order, both on return and when an exception is thrown.
     */
    private static boolean Filtro_ID(String info) {
        try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt
                = conn.prepareStatement("select * from PRODUTOS left join PRODUTOS_GRUPOS "
                        + "on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                        + "left join PRODUTOS_SUBGRUPOS "
                        + "on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                        + "left join PRODUTOS_CFOP "
                        + "on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                        + "left join PRODUTOS_CST "
                        + "on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                        + "left join PRODUTOS_UNIDADES "
                        + "on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                        + "left join PRODUTOS_MOD_PIS "
                        + "on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                        + "left join PRODUTOS_MOD_IPI "
                        + "on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                        + "left join PRODUTOS_MOD_COFINS "
                        + "on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                        + "left join PRODUTOS_MOD_ICMS "
                        + "on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                        + "left join PRODUTOS_MOD_ICMSST "
                        + "on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                        + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='S' "
                        + "and PRODUTO_ID=?")) {
            // Binds the input as a string even though it is compared with the ID column. Any
            // conversion to the column type is left to the database and driver, and a value it
            // cannot convert surfaces as an SQLException.
            Pstmt.setString(1, info);
            try (ResultSet rs = Pstmt.executeQuery()) {
                // True as soon as one row exists. Several matching rows are not distinguished from
                // one, and the result set is closed without reading further.
                return rs.next();
            }
        } catch (SQLException e) {
            // Logs the failure under module "COMPRAS" with this tag and the exception text, then
            // falls through to return false. A database error therefore looks exactly like "no
            // such ID" to the builders, and Filtro_Produtos moves on to its next probe.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_PRODUTO_DIRETO", e.toString());
        }
        // Reached only after an SQLException. A successful query always returns from inside the
        // try block.
        return false;
    }

    /**
     * Tells whether any active fixed-asset product has PRODUTO_CODIGO equal to info. It uses the
     * same connection-per-call pattern and the same join as the other probes. Its WHERE clause
     * must stay identical to the code query built in Filtro_Produtos, or a positive probe could
     * hand back a query that finds nothing.
     */
    private static boolean Filtro_Codigo(String info) {
        try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt
                = conn.prepareStatement("select * from PRODUTOS left join PRODUTOS_GRUPOS "
                        + "on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                        + "left join PRODUTOS_SUBGRUPOS "
                        + "on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                        + "left join PRODUTOS_CFOP "
                        + "on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                        + "left join PRODUTOS_CST "
                        + "on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                        + "left join PRODUTOS_UNIDADES "
                        + "on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                        + "left join PRODUTOS_MOD_PIS "
                        + "on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                        + "left join PRODUTOS_MOD_IPI "
                        + "on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                        + "left join PRODUTOS_MOD_COFINS "
                        + "on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                        + "left join PRODUTOS_MOD_ICMS "
                        + "on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                        + "left join PRODUTOS_MOD_ICMSST "
                        + "on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                        + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='S' "
                        + "and PRODUTO_CODIGO=?")) {
            // The input is bound exactly as received, untrimmed, so leading or trailing spaces
            // take part in the comparison with the stored code.
            Pstmt.setString(1, info);
            try (ResultSet rs = Pstmt.executeQuery()) {
                // Existence check only. The row contents are never read, and the ResultSet is
                // closed right after next.
                return rs.next();
            }
        } catch (SQLException e) {
            // Uses the same log tag as the other two probes, so a logged failure does not show
            // which column was being checked. The method then returns false, which makes
            // Filtro_Produtos try the barcode probe next.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_PRODUTO_DIRETO", e.toString());
        }
        // False here means the query failed, not that no product matched.
        return false;
    }

    /**
     * Tells whether any active fixed-asset product has PRODUTO_BARRAS equal to info. Both
     * Filtro_Produtos and Filtro_Produtos_Barras use it. It opens and closes its own connection,
     * so two probes in one Filtro_Produtos call never share a connection or a transaction.
     */
    private static boolean Filtro_Barras(String info) {
        try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt
                = conn.prepareStatement("select * from PRODUTOS left join PRODUTOS_GRUPOS "
                        + "on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                        + "left join PRODUTOS_SUBGRUPOS "
                        + "on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                        + "left join PRODUTOS_CFOP "
                        + "on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                        + "left join PRODUTOS_CST "
                        + "on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                        + "left join PRODUTOS_UNIDADES "
                        + "on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                        + "left join PRODUTOS_MOD_PIS "
                        + "on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                        + "left join PRODUTOS_MOD_IPI "
                        + "on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                        + "left join PRODUTOS_MOD_COFINS "
                        + "on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                        + "left join PRODUTOS_MOD_ICMS "
                        + "on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                        + "left join PRODUTOS_MOD_ICMSST "
                        + "on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                        + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='S' "
                        + "and PRODUTO_BARRAS=?")) {
            // The barcode is compared as text, untrimmed, so the result depends on how the stored
            // barcode and the input are formatted.
            Pstmt.setString(1, info);
            try (ResultSet rs = Pstmt.executeQuery()) {
                // One matching row is enough. Several products with the same barcode still yield a
                // single true, and the returned query later returns all of them.
                return rs.next();
            }
        } catch (SQLException e) {
            // Logs the error and returns false. Under Filtro_Produtos, a failure here sends
            // control on to the ID probe. Under Filtro_Produtos_Barras, it yields null for
            // non-blank input.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_PRODUTO_DIRETO", e.toString());
        }
        // Reached only when the query or connection failed, because a successful query returns
        // from inside the try block.
        return false;
    }
}
