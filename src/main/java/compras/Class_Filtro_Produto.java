/*
 * Turns a search text into a SQL query over active, non-fixed-asset products joined to their
 * group, subgroup, tax and unit tables. Filtro_Produtos is the entry point: it asks four private
 * checks in turn whether the text exactly matches a product code, a barcode or an ID, or appears
 * within a description, and builds the query for the first kind that matches. Each check opens its
 * own connection, runs a parameterised copy of the same query with one bound value, and reports
 * only whether any row came back. No state is shared between calls, so the methods can be called
 * in any order and as often as needed.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds only static methods and no fields; callers in the same package use Filtro_Produtos and
 * never touch the checks directly.
 */
public class Class_Filtro_Produto {
    
    /**
     * Returns a complete SQL text ready to run, or null when the text is not blank and no check
     * matched. The order of checks sets priority: if "123" is both one product's code and another
     * product's ID, the code query is returned and the product with ID 123 is not listed. A null
     * argument throws NullPointerException at the first replace, before any database access.
     */
    protected static String Filtro_Produtos(String info){
        // Left unassigned here because every branch of the chain below gives it a value, and the
        // blank check may then overwrite it.
        String retorno;
        // aspas simples duplicadas para o texto nao sair do literal SQL
        String valor = info.replace("'", "''");
        
        // The checks receive the raw text, while the query built below uses the escaped copy. For
        // input O'Brien the check binds O'Brien, and the literal becomes 'O''Brien', which the
        // database reads back as the same O'Brien, so the returned query finds what the check
        // found.
        if(Filtro_Codigo(info)){
            retorno = "select * from PRODUTOS "
                        + "left join PRODUTOS_GRUPOS on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                        + "left join PRODUTOS_SUBGRUPOS on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                        + "left join PRODUTOS_CFOP on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                        + "left join PRODUTOS_CST on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                        + "left join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                        + "left join PRODUTOS_MOD_PIS on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                        + "left join PRODUTOS_MOD_IPI on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                        + "left join PRODUTOS_MOD_COFINS on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                        + "left join PRODUTOS_MOD_ICMS on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                        + "left join PRODUTOS_MOD_ICMSST on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                        + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' "
                        + "and PRODUTO_CODIGO='"+valor+"'";
        }else if(Filtro_Barras(info)){
            // Reached only when no active product has this exact code, so a barcode match is the
            // second choice.
            retorno = "select * from PRODUTOS "
                        + "left join PRODUTOS_GRUPOS on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                        + "left join PRODUTOS_SUBGRUPOS on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                        + "left join PRODUTOS_CFOP on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                        + "left join PRODUTOS_CST on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                        + "left join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                        + "left join PRODUTOS_MOD_PIS on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                        + "left join PRODUTOS_MOD_IPI on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                        + "left join PRODUTOS_MOD_COFINS on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                        + "left join PRODUTOS_MOD_ICMS on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                        + "left join PRODUTOS_MOD_ICMSST on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                        + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' "
                        + "and PRODUTO_BARRAS='"+valor+"'";
        }else if(Filtro_ID(info)){
            // Third choice; the built query compares PRODUTO_ID to a quoted text literal, just as
            // the check binds it with setString.
            retorno = "select * from PRODUTOS "
                        + "left join PRODUTOS_GRUPOS on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                        + "left join PRODUTOS_SUBGRUPOS on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                        + "left join PRODUTOS_CFOP on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                        + "left join PRODUTOS_CST on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                        + "left join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                        + "left join PRODUTOS_MOD_PIS on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                        + "left join PRODUTOS_MOD_IPI on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                        + "left join PRODUTOS_MOD_COFINS on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                        + "left join PRODUTOS_MOD_ICMS on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                        + "left join PRODUTOS_MOD_ICMSST on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                        + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' "
                        + "and PRODUTO_ID='"+valor+"'";
        }else if(Filtro_Descricao(info)){
            // Last choice, a case-insensitive substring search; both sides are upper-cased so
            // "caneta" matches a description stored as "CANETA AZUL".
            retorno = "select * from PRODUTOS "
                        + "left join PRODUTOS_GRUPOS on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                        + "left join PRODUTOS_SUBGRUPOS on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                        + "left join PRODUTOS_CFOP on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                        + "left join PRODUTOS_CST on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                        + "left join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                        + "left join PRODUTOS_MOD_PIS on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                        + "left join PRODUTOS_MOD_IPI on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                        + "left join PRODUTOS_MOD_COFINS on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                        + "left join PRODUTOS_MOD_ICMS on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                        + "left join PRODUTOS_MOD_ICMSST on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                        + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' "
                        + "and upper(PRODUTO_DESCRICAO) containing upper('"+valor+"')";
        }else{
            // Null tells the caller that nothing matched; it also results when every check failed
            // with a database error, because each failure is logged and reported as no match.
            retorno = null;
        }
        
        // Runs after the chain, so blank or whitespace-only input still triggers all four database
        // checks before being replaced here. The resulting query has no value filter and lists
        // every active, non-fixed-asset product.
        if(info.trim().isEmpty()){
            retorno = "select * from PRODUTOS "
                        + "left join PRODUTOS_GRUPOS on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                        + "left join PRODUTOS_SUBGRUPOS on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                        + "left join PRODUTOS_CFOP on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                        + "left join PRODUTOS_CST on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                        + "left join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                        + "left join PRODUTOS_MOD_PIS on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                        + "left join PRODUTOS_MOD_IPI on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                        + "left join PRODUTOS_MOD_COFINS on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                        + "left join PRODUTOS_MOD_ICMS on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                        + "left join PRODUTOS_MOD_ICMSST on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                        + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N'";
        }
        
        // The text is returned, not executed; running it and closing its resources are left to the
        // caller.
        return retorno;
    }
    
    /**
     * Exact match on PRODUTO_ID among active, non-fixed-asset products. The connection, statement
     * and result set are all closed by try-with-resources whether the method returns or throws.
     */
    private static boolean Filtro_ID(String info){
        // A new connection is obtained per check, so one Filtro_Produtos call can open up to four
        // connections one after another.
        try(Connection conn = Class_Conexao.GetConnection()){
            try(PreparedStatement Pstmt = conn.prepareStatement("select * from PRODUTOS "
                                                                    + "left join PRODUTOS_GRUPOS on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                                                                    + "left join PRODUTOS_SUBGRUPOS on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                                                                    + "left join PRODUTOS_CFOP on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                                                                    + "left join PRODUTOS_CST on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                                                                    + "left join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                                                                    + "left join PRODUTOS_MOD_PIS on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                                                                    + "left join PRODUTOS_MOD_IPI on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                                                                    + "left join PRODUTOS_MOD_COFINS on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                                                                    + "left join PRODUTOS_MOD_ICMS on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                                                                    + "left join PRODUTOS_MOD_ICMSST on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                                                                    + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' "
                                                                    + "and PRODUTO_ID=?")){
                // Binding the value as a parameter keeps quotes in the input from changing the
                // statement, so this check needs no escaping.
                Pstmt.setString(1, info);
                try(ResultSet rs = Pstmt.executeQuery()){
                    // Only the presence of a first row matters; the joined columns are fetched but
                    // never read, and a single match is enough to choose the branch.
                    return rs.next();
                }
            }
        }catch (SQLException e) {Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_PRODUTO", e.toString()); return false;}
    }
    
    /**
     * Exact match on PRODUTO_CODIGO, the first check Filtro_Produtos asks. On SQLException the
     * error is logged under the compras module with this class's tag and false is returned, which
     * lets the chain move on to the barcode check.
     */
    private static boolean Filtro_Codigo(String info){
        try(Connection conn = Class_Conexao.GetConnection()){
            try(PreparedStatement Pstmt = conn.prepareStatement("select * from PRODUTOS "
                                                                    + "left join PRODUTOS_GRUPOS on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                                                                    + "left join PRODUTOS_SUBGRUPOS on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                                                                    + "left join PRODUTOS_CFOP on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                                                                    + "left join PRODUTOS_CST on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                                                                    + "left join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                                                                    + "left join PRODUTOS_MOD_PIS on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                                                                    + "left join PRODUTOS_MOD_IPI on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                                                                    + "left join PRODUTOS_MOD_COFINS on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                                                                    + "left join PRODUTOS_MOD_ICMS on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                                                                    + "left join PRODUTOS_MOD_ICMSST on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                                                                    + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' "
                                                                    + "and PRODUTO_CODIGO=?")){
                // Compared as text with no trimming, so " 123" with a leading space does not match
                // code "123" unless the stored code has the same space.
                Pstmt.setString(1, info);
                try(ResultSet rs = Pstmt.executeQuery()){
                    // True as soon as any row exists; duplicate codes still count as one match.
                    return rs.next();
                }
            }
        }catch (SQLException e) {Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_PRODUTO", e.toString()); return false;}
    }
    
    /**
     * Exact match on PRODUTO_BARRAS, asked second. Its error handling matches the other checks:
     * log, then return false.
     */
    private static boolean Filtro_Barras(String info){
        try(Connection conn = Class_Conexao.GetConnection()){
            try(PreparedStatement Pstmt = conn.prepareStatement("select * from PRODUTOS "
                                                                    + "left join PRODUTOS_GRUPOS on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                                                                    + "left join PRODUTOS_SUBGRUPOS on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                                                                    + "left join PRODUTOS_CFOP on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                                                                    + "left join PRODUTOS_CST on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                                                                    + "left join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                                                                    + "left join PRODUTOS_MOD_PIS on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                                                                    + "left join PRODUTOS_MOD_IPI on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                                                                    + "left join PRODUTOS_MOD_COFINS on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                                                                    + "left join PRODUTOS_MOD_ICMS on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                                                                    + "left join PRODUTOS_MOD_ICMSST on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                                                                    + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' "
                                                                    + "and PRODUTO_BARRAS=?")){
                // The barcode is bound exactly as typed; spaces or a changed prefix will miss the
                // match and let the ID check run.
                Pstmt.setString(1, info);
                try(ResultSet rs = Pstmt.executeQuery()){
                    // Stops after the first row without reading the rest of the result.
                    return rs.next();
                }
            }
        }catch (SQLException e) {Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_PRODUTO", e.toString()); return false;}
    }
    
    /**
     * True when at least one active product's description contains the text, ignoring case. It is
     * the last check, so the description search is used only when code, barcode and ID all found
     * nothing. A blank input reaches here too, but the blank check of Filtro_Produtos replaces
     * whatever it chose.
     */
    private static boolean Filtro_Descricao(String info){
        // Same connection and resource pattern as the other checks; its outcome decides between
        // the description query and null.
        try(Connection conn = Class_Conexao.GetConnection()){
            try(PreparedStatement Pstmt = conn.prepareStatement("select * from PRODUTOS "
                                                                    + "left join PRODUTOS_GRUPOS on PRODUTOS.PRODUTO_GRUPO = PRODUTOS_GRUPOS.PRODUTO_GRUPO_ID "
                                                                    + "left join PRODUTOS_SUBGRUPOS on PRODUTOS.PRODUTO_SUBGRUPO = PRODUTOS_SUBGRUPOS.PRODUTO_SUBGRUPO_ID "
                                                                    + "left join PRODUTOS_CFOP on PRODUTOS.PRODUTO_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                                                                    + "left join PRODUTOS_CST on PRODUTOS.PRODUTO_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                                                                    + "left join PRODUTOS_UNIDADES on PRODUTOS.PRODUTO_UND = PRODUTOS_UNIDADES.PRODUTO_UN_ID "
                                                                    + "left join PRODUTOS_MOD_PIS on PRODUTOS.PRODUTO_MOD_PIS = PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID "
                                                                    + "left join PRODUTOS_MOD_IPI on PRODUTOS.PRODUTO_MOD_IPI = PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID "
                                                                    + "left join PRODUTOS_MOD_COFINS on PRODUTOS.PRODUTO_MOD_COFINS = PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID "
                                                                    + "left join PRODUTOS_MOD_ICMS on PRODUTOS.PRODUTO_MOD_ICMS = PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID "
                                                                    + "left join PRODUTOS_MOD_ICMSST on PRODUTOS.PRODUTO_MOD_ICMSST = PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID "
                                                                    + "where PRODUTO_ATIVO='S' and PRODUTO_ATIVO_IMOBILIZADO='N' "
                                                                    + "and upper(PRODUTO_DESCRICAO) containing upper(?)")){
                // The database upper-cases the bound value, matching what the built query does
                // with the escaped literal, so both sides compare the same way.
                Pstmt.setString(1, info);
                try(ResultSet rs = Pstmt.executeQuery()){
                    // With empty or whitespace input the containing test can match many rows, but
                    // Filtro_Produtos discards that choice for blank text anyway.
                    return rs.next();
                }
            }
        }catch (SQLException e) {Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_PRODUTO", e.toString()); return false;}
    } 
    
}
