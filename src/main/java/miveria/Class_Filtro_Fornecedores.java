/*
 * Turns a free-text supplier search into the SQL text that lists matching active suppliers.
 * Filtro_Fornecedores runs probes in a fixed order: numeric ID, name substring, landline, mobile,
 * document, then RG/IE. Each probe opens its own connection and only checks whether any row comes
 * back, and the first probe that finds a row picks the SELECT string that is returned. When no
 * probe matches, a dialog is shown and null is returned. A database error in a probe is logged and
 * counts as no match, so the next probe still runs.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import personalizados.IbrOptionpane;

public class Class_Filtro_Fornecedores {
        
    /**
     * Returns query text for the caller to run, or null. A null info throws NullPointerException
     * at the first probe's replaceAll, outside that probe's SQLException handler.
     */
    protected static String Filtro_Fornecedores(String info) {
        
        String retorno;
        // Order decides ambiguous input. For "Loja 12", the digits reduce to "12", so if active
        // supplier 12 exists, the ID query is chosen even though the text was meant as a name.
        if (Filtro_ID(info)) {
        
            // The ID is rebuilt from digits only, exactly as Filtro_ID tested it, so the returned
            // query matches the probe.
            retorno = "select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID where FORNECEDOR_ID='"+info.replaceAll("[^0-9]", "")+"' and FORNECEDOR_ATIVO='S'";
        }
        else if(Filtro_Name(info)) {
            
            // Quotes are doubled so the inlined literal equals the value the probe bound as a
            // parameter, e.g. D'Avila becomes 'D''Avila'. Applying upper to both sides makes
            // CONTAINING a case-insensitive substring test.
            retorno ="select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID where upper(FORNECEDOR_NOME) containing upper('"+info.replace("'", "''")+"') and FORNECEDOR_ATIVO='S'";
        }
        else if (Filtro_Fone(info)) {

            // The landline, mobile and RG/IE queries add the matched column as a fifth field, so
            // callers can receive either four or five columns.
            retorno = "select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO, FORNECEDOR_TELEFONE from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID where FORNECEDOR_TELEFONE='"+info.replace("'", "''")+"' and FORNECEDOR_ATIVO='S'";
        }
        else if (Filtro_Celular(info)) {
            
            retorno = "select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO, FORNECEDOR_CELULAR from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID where FORNECEDOR_CELULAR='"+info.replace("'", "''")+"' and FORNECEDOR_ATIVO='S'";
        }
        else if (Filtro_Documento(info)) {

            retorno = "select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID where FORNECEDOR_DOCUMENTO='"+info.replace("'", "''")+"' and FORNECEDOR_ATIVO='S'";
        }
        else if (Filtro_RG_IE(info)) {

            retorno = "select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO, FORNECEDOR_RG_IE from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID where FORNECEDOR_RG_IE='"+info.replace("'", "''")+"' and FORNECEDOR_ATIVO='S'";
        } 
        else {
            // Callers must handle the null that follows this dialog.
            IbrOptionpane.Show(null, "Não foram encontrados registros no banco de dados correspondente a busca realizada!");
            retorno = null;
        }
        // busca vazia lista todos os fornecedores ativos
        if (info.trim().isEmpty()) {
            retorno = "select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID where FORNECEDOR_ATIVO='S'";
        }
        return retorno;
    }
    
    private static boolean Filtro_ID(String info){
        
        try {
            
            // Only digits are kept, e.g. "ID-0042" becomes "0042". Input with no digits skips the
            // database and returns false.
            info = info.replaceAll("[^0-9]", "");
            if (info.length() > 0){
            
                try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID where FORNECEDOR_ID='"+info+"' and FORNECEDOR_ATIVO='S'"); ResultSet rs = Pstmt.executeQuery()){
                        
                    // Only existence matters here. The try-with-resources closes the result set,
                    // statement and connection before the caller builds its own query.
                    return rs.next();
                }
            }
        } catch (SQLException e) {
            
            // Errors are logged under fixed module and class labels. Falling through to false lets
            // the next probe in the chain run.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_FORNECEDORES", e.toString());
        }
        return false;
    }
    
    private static boolean Filtro_Name(String info){
        
        try {
            
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID where upper(FORNECEDOR_NOME) containing upper(?) and FORNECEDOR_ATIVO='S'")){

                // The value is bound as a parameter here, so no quote doubling is needed, unlike
                // the inlined copy built later.
                Pstmt.setString(1, info);
                try (ResultSet rs = Pstmt.executeQuery()) {
                    return rs.next();
                }
            }            
        } catch (SQLException e) {
            
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_FORNECEDORES", e.toString());
        }
        return false;        
    }
    
    private static boolean Filtro_Fone(String info){
        
        try {
            
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO, FORNECEDOR_TELEFONE from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID where FORNECEDOR_TELEFONE=? and FORNECEDOR_ATIVO='S'"))
            {    
                // This is exact equality, so the typed formatting must match the stored value;
                // "(11) 5555-0000" does not match "1155550000".
                Pstmt.setString(1, info);
                try (ResultSet rs = Pstmt.executeQuery()) {
                    return rs.next();
                }
            } 
        } catch (SQLException e) {
            
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_FORNECEDORES", e.toString());
        }
        return false;        
    }
    
    private static boolean Filtro_Celular(String info){
        
        try {
            
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO, FORNECEDOR_CELULAR from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID where FORNECEDOR_CELULAR=? and FORNECEDOR_ATIVO='S'")) {
                
                // The mobile number is compared exactly, just like the landline, so punctuation
                // and spacing must match what is stored.
                Pstmt.setString(1, info);
                try (ResultSet rs = Pstmt.executeQuery()) {
                    return rs.next();
                }
            }
        } catch (SQLException e) {
            
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_FORNECEDORES", e.toString());
        }
        return false;
    }
    
    private static boolean Filtro_Documento(String info){
        
        try {
            
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID where FORNECEDOR_DOCUMENTO=? and FORNECEDOR_ATIVO='S'")) {
                
                // The document is matched as typed, without stripping punctuation, unlike the ID
                // probe.
                Pstmt.setString(1, info);
                try (ResultSet rs = Pstmt.executeQuery()) {
                    return rs.next();
                }
            }
        } catch (SQLException e) {
            
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_FORNECEDORES", e.toString());
        }
        return false;
    }
    
    private static boolean Filtro_RG_IE(String info){
        
        try {
            
            try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO, FORNECEDOR_RG_IE from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID where FORNECEDOR_RG_IE=? and FORNECEDOR_ATIVO='S'")){
                
                // This is the last probe. If it also returns false, Filtro_Fornecedores shows the
                // no-records dialog.
                Pstmt.setString(1, info);
                try (ResultSet rs = Pstmt.executeQuery()) {
                    return rs.next();
                }
            }
        } catch (SQLException e) {
            
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_FORNECEDORES", e.toString());
        }
        return false;
    }
}
