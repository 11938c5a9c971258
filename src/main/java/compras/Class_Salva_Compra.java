/*
 * Saves one purchase header as a row in COMPRAS and returns the generated COMPRA_ID. Every value
 * is read from the static fields of the Interface_Compras form. The no-argument overload calls the
 * boolean one with false. The boolean version checks that an entry date is set and that the item
 * table has at least one row. It then picks a connection, binds 37 parameters in column order and
 * reads the new id from the RETURNING clause. SQL, number and date parse errors are printed,
 * logged through Class_Save_Erros and shown in a dialog, and 0 is returned.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import personalizados.IbrOptionpane;

import variaveis.Class_Variaveis_Compras;

/**
 * Holds only static members, so callers in the package use it without creating an instance.
 */
public class Class_Salva_Compra {
    
    /**
     * Shared by every caller: each call to Salvar_Compra(boolean) overwrites it with the
     * connection it just chose.
     */
    protected static Connection conn;

    /**
     * Saves to the local base by passing externo as false.
     */
    protected static Integer Salvar_Compra(){
        return Salvar_Compra(false);
    }

    /**
     * The same insert on the external (CD) base when externo is true, on the local base otherwise.
     */
    protected static Integer Salvar_Compra(boolean externo){
        
        // Stays 0 when validation fails, when one of the caught exceptions is thrown, or when the
        // insert returns no row, so callers can read 0 as "not saved".
        Integer id = 0;
        
        // The entry date is required because parameter 34 is formatted from it with no null
        // branch.
        if (Interface_Compras.txt_data_entrada.getDate() != null) {
           
            // Only the row count of the item table is checked here; the rows themselves are not
            // read or inserted by this method.
            if (Interface_Compras.Table.getRowCount() > 0) {

                try {
                    // Formatting a date and parsing it back with this pattern drops the
                    // milliseconds, so 10:15:30.789 is stored as 10:15:30.000.
                    SimpleDateFormat datetime = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                
                    String materia_prima = "N";
                    
                    if (Interface_Compras.check_materia_prima.isSelected()) {
                        materia_prima = "S";
                    }
                    
                    // Combo items are expected as "<id> - <text>", and the position of " -" marks
                    // where the numeric id ends; for "3 - Deposito" the index is 1 and
                    // substring(0, 1) gives "3".
                    Integer i_local_est = String.valueOf(Interface_Compras.txt_local_estoque.getSelectedItem()).indexOf(" -"); 
                    Integer i_forma_pag = String.valueOf(Interface_Compras.txt_forma_pagamento.getSelectedItem()).indexOf(" -"); 
                    Integer i_tipo_emis = String.valueOf(Interface_Compras.txt_tipo_emissao.getSelectedItem()).indexOf(" -"); 
                    
                    // These defaults are used only when index 0 is selected, and then NULL is
                    // bound in place of a parsed id, so index 0 acts as the "none" choice.
                    Integer i_mod_frete = 0;
                    Integer i_fim_emis = 0;
                    
                    if (Interface_Compras.txt_modalidade_frete.getSelectedIndex() > 0) {
                        i_mod_frete = String.valueOf(Interface_Compras.txt_modalidade_frete.getSelectedItem()).indexOf(" -"); 
                    }
                    if (Interface_Compras.txt_finalidade_emissao.getSelectedIndex() > 0) {
                        i_fim_emis = String.valueOf(Interface_Compras.txt_finalidade_emissao.getSelectedItem()).indexOf(" -"); 
                    }
                
                // The same statement runs on either base, so the table layout must match in both.
                conn = externo ? CD_Conexoes_Externas.GetConnectionFB() : Class_Conexao.GetConnection();

                // The 37 column names and the 37 placeholders must stay in the same order as the
                // setX indexes below. RETURNING makes the insert produce a result set, which is
                // why executeQuery is used.
                try (PreparedStatement Pstmt = conn.prepareStatement("insert into COMPRAS (COMPRA_FORNECEDOR, "
                        + "COMPRA_LOCAL_ESTOQUE,COMPRA_FORMA_PAG,COMPRA_MOD_FRETE,COMPRA_TIPO_EMISSAO,COMPRA_FINALIDADE_EMISSAO,"
                        + "COMPRA_DATA_DOC,COMPRA_NAT_OPER,COMPRA_NUMERO_DOC,COMPRA_SERIE_DOC,COMPRA_MODELO_DOC,"
                        + "COMPRA_CHAVE_ACESSO,COMPRA_PROTOCOLO_AUT,COMPRA_BC_ICMS,COMPRA_VALOR_ICMS,"
                        + "COMPRA_VALOR_ICMS_DESON,COMPRA_BC_ICMSST,COMPRA_VALOR_ICMSST,COMPRA_VALOR_PRODUTOS,"
                        + "COMPRA_VALOR_FRETE,COMPRA_VALOR_SEGURO,COMPRA_VALOR_DESCONTO,COMPRA_VALOR_II,COMPRA_VALOR_IPI,"
                        + "COMPRA_VALOR_PIS,COMPRA_VALOR_COFINS,COMPRA_VALOR_OUTROS,COMPRA_VALOR_NOTA,COMPRA_VALOR_TRIBUTOS,COMPRA_INF_ADD,"
                        + "COMPRA_TERMINAL,COMPRA_USER_ID,COMPRA_MATERIA_PRIMA,COMPRA_DT_SISTEMA,"
                        + "COMPRA_VFCPUFDEST,COMPRA_VICMSUFDEST,COMPRA_VICMSUFREMET) "
                        + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) returning COMPRA_ID")) {

                   // An empty supplier id becomes NULL, while non-numeric text throws
                   // NumberFormatException, which is caught below.
                   if (!Interface_Compras.txt_fornecedor_id.getText().trim().isEmpty()) {
                       Pstmt.setInt(1, Integer.parseInt(Interface_Compras.txt_fornecedor_id.getText()));//fornecedor
                   } else {
                       Pstmt.setNull(1, java.sql.Types.INTEGER);
                   }
                   
                   // A local stock item is always required; its parsed id goes into parameter 2.
                   Pstmt.setInt(2, Integer.parseInt(String.valueOf(Interface_Compras.txt_local_estoque.getSelectedItem()).substring(0, i_local_est)));//local estoque
                              
                   Pstmt.setInt(3, Integer.parseInt(String.valueOf(Interface_Compras.txt_forma_pagamento.getSelectedItem()).substring(0, i_forma_pag)));//forma pgto
                
                   if (Interface_Compras.txt_modalidade_frete.getSelectedIndex() > 0) {
                       Pstmt.setInt(4, Integer.parseInt(String.valueOf(Interface_Compras.txt_modalidade_frete.getSelectedItem()).substring(0, i_mod_frete)));
                   } else {
                       Pstmt.setNull(4, java.sql.Types.INTEGER);
                   }
                   
                   Pstmt.setInt(5, Integer.parseInt(String.valueOf(Interface_Compras.txt_tipo_emissao.getSelectedItem()).substring(0, i_tipo_emis)));
                   
                   if (Interface_Compras.txt_finalidade_emissao.getSelectedIndex() > 0) {
                       Pstmt.setInt(6, Integer.parseInt(String.valueOf(Interface_Compras.txt_finalidade_emissao.getSelectedItem()).substring(0, i_fim_emis)));
                   } else {
                       Pstmt.setNull(6, java.sql.Types.INTEGER);
                   }
                    
                   // The document date is optional; when it is missing, NULL is bound, unlike the
                   // entry date, which is checked before any of this runs.
                   if(Interface_Compras.txt_data_documento.getDate() != null) {
                        Pstmt.setTimestamp(7, new java.sql.Timestamp(datetime.parse(datetime.format(Interface_Compras.txt_data_documento.getDate())).getTime()));
                   } else {
                       Pstmt.setNull(7, java.sql.Types.TIMESTAMP);
                   }
                    // Text fields are trimmed, and an empty field is stored as an empty string,
                    // not NULL.
                    Pstmt.setString(8, Interface_Compras.txt_natureza_operacao.getText().trim());//nat-op
                    Pstmt.setString(9, Interface_Compras.txt_numero_doc.getText().trim());//numero doc
                    Pstmt.setString(10, Interface_Compras.txt_serie.getText().trim());//serie
                    Pstmt.setString(11, Interface_Compras.txt_modelo.getText().trim());//modelo
                    Pstmt.setString(12, Interface_Compras.txt_chave_acesso.getText().trim());//chave de acesso
                    Pstmt.setString(13, Interface_Compras.txt_numero_protocolo.getText().trim());//numero protocolo
                    
                    // Converts Brazilian number format by removing thousands dots and then turning
                    // the decimal comma into a dot: "1.234,56" becomes "1234,56" and then
                    // "1234.56". An empty field throws NumberFormatException, so every value field
                    // needs text.
                    Pstmt.setDouble(14, Double.parseDouble(Interface_Compras.txt_bc_icms.getText().replace(".", "").replace(",", ".")));//bc icms
                    Pstmt.setDouble(15, Double.parseDouble(Interface_Compras.txt_valor_icms.getText().replace(".", "").replace(",", ".")));//valor icms
                    Pstmt.setDouble(16, Double.parseDouble(Interface_Compras.txt_valor_icms_deson.getText().replace(".", "").replace(",", ".")));//valor icms deson
                    Pstmt.setDouble(17, Double.parseDouble(Interface_Compras.txt_bc_icms_st.getText().replace(".", "").replace(",", ".")));//bc icms st
                    Pstmt.setDouble(18, Double.parseDouble(Interface_Compras.txt_valor_icms_st.getText().replace(".", "").replace(",", ".")));//valor icms st
                    Pstmt.setDouble(19, Double.parseDouble(Interface_Compras.txt_valor_produtos.getText().replace(".", "").replace(",", ".")));//valor produtos
                    Pstmt.setDouble(20, Double.parseDouble(Interface_Compras.txt_valor_frete.getText().replace(".", "").replace(",", ".")));//valor frete
                    Pstmt.setDouble(21, Double.parseDouble(Interface_Compras.txt_valor_seguro.getText().replace(".", "").replace(",", ".")));//valor seguro
                    Pstmt.setDouble(22, Double.parseDouble(Interface_Compras.txt_valor_desconto.getText().replace(".", "").replace(",", ".")));//valor desconto
                    Pstmt.setDouble(23, Double.parseDouble(Interface_Compras.txt_valor_ii.getText().replace(".", "").replace(",", ".")));//valor ii
                    Pstmt.setDouble(24, Double.parseDouble(Interface_Compras.txt_valor_ipi.getText().replace(".", "").replace(",", ".")));//valor ipi
                    Pstmt.setDouble(25, Double.parseDouble(Interface_Compras.txt_valor_pis.getText().replace(".", "").replace(",", ".")));//valor pis
                    Pstmt.setDouble(26, Double.parseDouble(Interface_Compras.txt_valor_cofins.getText().replace(".", "").replace(",", ".")));//valor cofins
                    Pstmt.setDouble(27, Double.parseDouble(Interface_Compras.txt_valor_outras_despesas.getText().replace(".", "").replace(",", ".")));//valor outras despesas
                    Pstmt.setDouble(28, Double.parseDouble(Interface_Compras.txt_valor_total_nota.getText().replace(".", "").replace(",", ".")));//valor total nota
                    Pstmt.setDouble(29, Double.parseDouble(Interface_Compras.txt_valor_tributos.getText().replace(".", "").replace(",", ".")));//valor tributos
                    
                    Pstmt.setString(30, Interface_Compras.txt_inf_add.getText().trim());//inf add
                    
                    // Terminal and user come from the shared Class_Variaveis_Compras, so they must
                    // be set before any save.
                    Pstmt.setString(31, Class_Variaveis_Compras.SYSTEM_ID);//terminal
                    Pstmt.setInt(32, Class_Variaveis_Compras.USER_ID);//usuario terminal

                    // Holds "S" when the raw-material box is ticked, otherwise "N".
                    Pstmt.setString(33, materia_prima);//materia prima
                    
                    // The entry date checked at the start is what goes into COMPRA_DT_SISTEMA,
                    // with its milliseconds dropped.
                    Pstmt.setTimestamp(34, new java.sql.Timestamp(datetime.parse(datetime.format(Interface_Compras.txt_data_entrada.getDate())).getTime()));//data lancamento sistema
                   
                    // These three values use the same dot and comma conversion as parameters 14 to
                    // 29.
                    Pstmt.setDouble(35, Double.parseDouble(Interface_Compras.txt_valor_fundo_combate_pobreza.getText().replace(".", "").replace(",", ".")));//vFCPUFDest
                    Pstmt.setDouble(36, Double.parseDouble(Interface_Compras.txt_valor_icms_uf_destino.getText().replace(".", "").replace(",", ".")));//vICMSUFDest
                    Pstmt.setDouble(37, Double.parseDouble(Interface_Compras.txt_valor_icms_uf_remetente.getText().replace(".", "").replace(",", ".")));//vICMSUFRemet

                
                    // The RETURNING clause yields at most one row, and its first column is the new
                    // COMPRA_ID.
                    ResultSet rs = Pstmt.executeQuery();

                    if (rs.next()) {
                        id = rs.getInt(1); // Obtem o ID gerado
                    }
                }
                } catch (SQLException | NumberFormatException | ParseException e) {
                    // The error is printed, stored under the COMPRAS module, and shown to the
                    // user; id keeps its value of 0.
                    e.printStackTrace();
                    Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_COMPRA", e.toString());
                    IbrOptionpane.Show(null, "Salvar_Compra error : "+e.toString());
                }
                
            }else{
                // Reached when the item table is empty; nothing is inserted.
                IbrOptionpane.Show(null, "Para realizar a compra é necessário informar pelo menos 1 produto!");
            }
        }else{
            // Reached when no entry date is set; neither the connection nor the statement is
            // touched.
            IbrOptionpane.Show(null, "Informe a data de realização da compra!");
        }
        
        // Returns the generated id, or 0 in every path that did not read one.
        return id;
    }
    
}
