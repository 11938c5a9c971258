package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import personalizados.IbrOptionpane;

/**
 * Builds the SQL text for the supplier list from one search box. Every query shown here keeps only
 * rows with FORNECEDOR_ATIVO='S' and joins CIDADES, so a supplier without a matching city never
 * appears.
 */
public class Class_Filtro_Fornecedores {
    
    // MÉTODO QUE DETERMINARÁ QUAL FILTRO FOI PASSADO NO TEXTFIELD E GERENCIARÁ A LISTA DO FILTRO
    protected static String Filtro_Fornecedores(String info){
        
        // VARIÁVEL DE RETORNO
        String retorno;
        
        // The filters run in a fixed order and the first one that finds a row picks the query. An
        // input that is both an active ID and part of a name is searched by ID. Each probe opens
        // its own connection, so input with no match runs up to six queries before giving up. info
        // must not be null, because the first probe calls replaceAll on it.
        Consultar:
        {
            //TENTANDO TRANSFORMAR PARA NUMERO E SE NÃO PASSAR PARA PRÓXIMO PASSO
            Filtrando_ID:
            {
                boolean validar_id = Filtro_ID(info);
                if(validar_id == true){
                    // This WHERE clause repeats the one tested in Filtro_ID. A change to either
                    // query must be mirrored in the other, or the list can differ from what the
                    // probe found.
                    retorno = "select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO"
                + " from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID"
                + " where FORNECEDOR_ID='"+info.replaceAll("[^0-9]", "")+"' and FORNECEDOR_ATIVO='S'";
                    break Consultar;
                }
            }
            //TENTANDO PESQUISAR NO NOME SE CONHECER E PASSAR PARA PRÓXIMO PASSO
            Filtrando_Nome:{
                boolean validar_nome = Filtro_Name(info);
                if(validar_nome == true){
                    // CONTAINING makes this a case-insensitive substring match. It must stay in
                    // step with the clause in Filtro_Name.
                    retorno = "select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO"
                        + " from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID"
                        + " where upper(FORNECEDOR_NOME) containing upper('"+Escapar_Aspas(info)+"') and FORNECEDOR_ATIVO='S'";
                    break Consultar;
                }
            }
            
            //TENTANDO PESQUISAR NO TELEFONE SE CONHECER E PASSAR PARA PRÓXIMO PASSO
            Filtrando_Telefone:{
                boolean validar_telefone = Filtro_Fone(info);
                if(validar_telefone == true){
                    // The phone, cellular, document and RG/IE searches compare the exact text
                    // typed. A value formatted differently from the stored one falls through to
                    // the next filter.
                    retorno = "select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO, FORNECEDOR_TELEFONE"
                        + " from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID"
                        + " where FORNECEDOR_TELEFONE='"+Escapar_Aspas(info)+"' and FORNECEDOR_ATIVO='S'";
                    break Consultar;
                }
            }
            
            //TENTANDO PESQUISAR NO CELULAR SE CONHECER E PASSAR PARA PRÓXIMO PASSO
            Filtrando_Celular:{
                boolean validar_celular = Filtro_Celular(info);
                if(validar_celular == true){
                    retorno = "select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO, FORNECEDOR_CELULAR"
                        + " from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID"
                        + " where FORNECEDOR_CELULAR='"+Escapar_Aspas(info)+"' and FORNECEDOR_ATIVO='S'";
                    break Consultar;
                }
            }
            
            
            //TENTANDO PESQUISAR NO DOCUMENTO SE CONHECER E PASSAR PARA PRÓXIMO PASSO
            Filtrando_Documento:{
                boolean validar_documento = Filtro_Documento(info);
                if(validar_documento == true){
                    retorno = "select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO"
                            + " from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID"
                            + " where FORNECEDOR_DOCUMENTO='"+Escapar_Aspas(info)+"' and FORNECEDOR_ATIVO='S'";
                    break Consultar;
                }
            }
            
            
            //TENTANDO PESQUISAR NO RG/IE SE CONHECER E PASSAR PARA PRÓXIMO PASSO
            Filtrando_RG_IE:{
                boolean validar_rg_ie = Filtro_RG_IE(info);
                if(validar_rg_ie == true){
                    retorno = "select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO, FORNECEDOR_RG_IE"
                            + " from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID"
                            + " where FORNECEDOR_RG_IE='"+Escapar_Aspas(info)+"' and FORNECEDOR_ATIVO='S'";
                    break Consultar;
                }
            }
            
            // Reached when no probe found a row, including when every probe failed with an
            // SQLException. Callers must handle a null result.
            IbrOptionpane.Show(null,"Não foram encontrados registros no banco de dados correspondente a busca realizada!");
            retorno = null;
        }
        
        // SE ESTIVER VAZIA A BUSCA DA LIST CHAMAR TODA A LISTA
        if(info.trim().isEmpty()){
            // This runs after the filter chain, so blank input always gets the full active list.
            // It replaces whatever the chain produced, including null.
            retorno = "select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO"
                    + " from FORNECEDORES"
                    + " inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID"
                    + " where FORNECEDOR_ATIVO='S'";
        }
        
        // RETORNO DA STRING DE CONSULTA
        return retorno;
    }
    
    // DUPLICA AS ASPAS SIMPLES PARA QUE O TEXTO NÃO ENCERRE O LITERAL SQL
    private static String Escapar_Aspas(String valor){
        // Example: O'Brien becomes O''Brien. A null value throws NullPointerException.
        return valor.replace("'", "''");
    }
    
    /**
     * Returns true only if the query returns at least one row. An SQLException is logged and
     * reported as no match, so the chain moves on to the next filter.
     */
    private static boolean Filtro_ID(String info){
        //FILTRO PELO ID
        try{
            
            // Only digits are kept, so "A-12" is checked as 12. Because of this, no quote can
            // reach this query.
            info = info.replaceAll("[^0-9]", "");
            
            // Input with no digits at all, such as blank text or a pure name, skips the database
            // call.
            if(info.length()>0){
                try (Connection conecta = Class_Conexao.GetConnection()) {
                    //CRIANDO BUSCA DO FORNECEDOR PELO ID - INICIANDO PreparedStatement
                    String consultaid="select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO"
                            + " from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID"
                            + " where FORNECEDOR_ID='"+info+"' and FORNECEDOR_ATIVO='S'";
                    //INICIAR CONSULTA SQL, GERAR CONTROLE DE BD, GERAR CONTROLE DE RS E RETORNAR SE ENCONTROU
                    try (PreparedStatement Pstmt = conecta.prepareStatement(consultaid)) {
                        //INICIANDO BUSCA NO BANCO DE DADOS
                        try (ResultSet rs = Pstmt.executeQuery()) {
                            // Only the presence of a row matters, so the first row is enough.
                            return rs.next();
                        }
                    }
                }
            }else{
                return false;
            }
            
        }catch(SQLException sqlErro){
            //GRAVANDO MENSAGEM DE ERRO
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_FORNECEDORES", sqlErro.toString());
            return false;
        }
    }
    
    /**
     * An empty info matches every active supplier, because every name contains the empty string.
     */
    private static boolean Filtro_Name(String info){
        //FILTRO PELO NOME
        try{
            // The connection, statement and result set are closed by try-with-resources on every
            // path, including the early return.
            try (Connection conecta = Class_Conexao.GetConnection()) {
                //CRIANDO BUSCA DO FORNECEDOR PELO NOME - INICIANDO PreparedStatement
                String consultaid="select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO"
                        + " from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID"
                        + " where upper(FORNECEDOR_NOME) containing upper('"+Escapar_Aspas(info)+"') and FORNECEDOR_ATIVO='S'";
                //INICIAR CONSULTA SQL, GERAR CONTROLE DE BD, GERAR CONTROLE DE RS E RETORNAR SE ENCONTROU
                try (PreparedStatement Pstmt = conecta.prepareStatement(consultaid)) {
                    //INICIANDO BUSCA NO BANCO DE DADOS
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        return rs.next();
                    }
                }
            }
        }catch(SQLException sqlErro){
            //GRAVANDO MENSAGEM DE ERRO
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_FORNECEDORES", sqlErro.toString());
            // Treating a failure as no match lets the next filter run instead of aborting the
            // search.
            return false;
        }
    }
    
    /**
     * The match is exact on FORNECEDOR_TELEFONE. Spaces, dashes and parentheses must match the
     * stored value.
     */
    private static boolean Filtro_Fone(String info){
        //FILTRO PELO TELEFONE
        try{
            try (Connection conecta = Class_Conexao.GetConnection()) {
                //CRIANDO BUSCA DO FORNECEDOR PELO TELEFONE - INICIANDO PreparedStatement
                String consultaid="select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO, FORNECEDOR_TELEFONE"
                        + " from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID"
                        + " where FORNECEDOR_TELEFONE='"+Escapar_Aspas(info)+"' and FORNECEDOR_ATIVO='S'";
                //INICIAR CONSULTA SQL, GERAR CONTROLE DE BD, GERAR CONTROLE DE RS E RETORNAR SE ENCONTROU
                try (PreparedStatement Pstmt = conecta.prepareStatement(consultaid)) {
                    //INICIANDO BUSCA NO BANCO DE DADOS
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        return rs.next();
                    }
                }
            }
        }catch(SQLException sqlErro){
            //GRAVANDO MENSAGEM DE ERRO
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_FORNECEDORES", sqlErro.toString());
            return false;
        }
    }
    
    /**
     * The match is exact on FORNECEDOR_CELULAR, with the same formatting rule as the phone filter.
     */
    private static boolean Filtro_Celular(String info){
        //FILTRO PELO CELULAR
        try{
            try (Connection conecta = Class_Conexao.GetConnection()) {
                //CRIANDO BUSCA DO FORNECEDOR PELO CELULAR - INICIANDO PreparedStatement
                String consultaid="select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO, FORNECEDOR_CELULAR"
                        + " from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID"
                        + " where FORNECEDOR_CELULAR='"+Escapar_Aspas(info)+"' and FORNECEDOR_ATIVO='S'";
                //INICIAR CONSULTA SQL, GERAR CONTROLE DE BD, GERAR CONTROLE DE RS E RETORNAR SE ENCONTROU
                try (PreparedStatement Pstmt = conecta.prepareStatement(consultaid)) {
                    //INICIANDO BUSCA NO BANCO DE DADOS
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        return rs.next();
                    }
                }
            }
        }catch(SQLException sqlErro){
            //GRAVANDO MENSAGEM DE ERRO
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_FORNECEDORES", sqlErro.toString());
            return false;
        }
    }
    
    /**
     * The match is exact on FORNECEDOR_DOCUMENTO. Punctuation in the document number must match
     * how it was saved.
     */
    private static boolean Filtro_Documento(String info){
        //FILTRO PELO DOCUMENTO
        try{
            try (Connection conecta = Class_Conexao.GetConnection()) {
                //CRIANDO BUSCA DO FORNECEDOR PELO DOCUMENTO - INICIANDO PreparedStatement
                String consultaid="select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO"
                        + " from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID"
                        + " where FORNECEDOR_DOCUMENTO='"+Escapar_Aspas(info)+"' and FORNECEDOR_ATIVO='S'";
                //INICIAR CONSULTA SQL, GERAR CONTROLE DE BD, GERAR CONTROLE DE RS E RETORNAR SE ENCONTROU
                try (PreparedStatement Pstmt = conecta.prepareStatement(consultaid)) {
                    //INICIANDO BUSCA NO BANCO DE DADOS
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        return rs.next();
                    }
                }
            }
        }catch(SQLException sqlErro){
            //GRAVANDO MENSAGEM DE ERRO
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_FORNECEDORES", sqlErro.toString());
            return false;
        }
    }
    
    /**
     * This is the last probe in the chain. If it also returns false, the caller shows the "not
     * found" dialog.
     */
    private static boolean Filtro_RG_IE(String info){
        //FILTRO PELO Identidade/Incrição Estadual
        try{
            try (Connection conecta = Class_Conexao.GetConnection()) {
                //CRIANDO BUSCA DO fornecedor PELO Identidade/Incrição Estadual - INICIANDO PreparedStatement
                String consultaid="select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO, FORNECEDOR_TIPO, FORNECEDOR_RG_IE"
                        + " from FORNECEDORES inner join CIDADES on FORNECEDORES.FORNECEDOR_CIDADE = CIDADES.CIDADE_ID"
                        + " where FORNECEDOR_RG_IE='"+Escapar_Aspas(info)+"' and FORNECEDOR_ATIVO='S'";
                //INICIAR CONSULTA SQL, GERAR CONTROLE DE BD, GERAR CONTROLE DE RS E RETORNAR SE ENCONTROU
                try (PreparedStatement Pstmt = conecta.prepareStatement(consultaid)) {
                    //INICIANDO BUSCA NO BANCO DE DADOS
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        return rs.next();
                    }
                }
            }
        }catch(SQLException sqlErro){
            //GRAVANDO MENSAGEM DE ERRO
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_FILTRO_FORNECEDORES", sqlErro.toString());
            return false;
        }
    }
    
    
}
