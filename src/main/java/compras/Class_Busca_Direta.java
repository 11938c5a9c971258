/*
 * Looks up one product in the database from the purchase screen's entry text and copies the first
 * matching row into the screen's product fields. The static search field picks which
 * Class_Filtro_Produto_Direto builder makes the SQL: the default one when null, or the "id" or
 * "barras" one. Any other value builds no query, and the typed barcode is just restored. After a
 * row is loaded, the barcode field is coloured by validity, taxes are recalculated, product fields
 * are enabled and focus moves to the quantity field. A row-less result clears the product fields
 * but keeps the typed barcode.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import personalizados.IbrOptionpane;

import plugins.Class_Dinheiro_Document;
import plugins.Class_Tres_Casas_Document;

import variaveis.Class_Variaveis_Compras;

public class Class_Busca_Direta {
    
    /**
     * Lookup mode read by Filtro_Produtos: null, "id" or "barras". A caller sets it before the
     * call, and the method sets it back to null at the end. If the outer block throws
     * SQLException, that reset is skipped and the mode carries over to the next lookup.
     */
    protected static String search = null;
    
    /**
     * The same filtro is passed to the SQL builder and to Parametro, which binds it into the
     * prepared statement. Only the first row of the result is used.
     */
    protected static void Filtro_Produtos(String filtro){
        try{
            // Read before anything clears the product fields, so the typed barcode can be put back
            // when no row is found or no query is built.
            String barras = Interface_Compras.txt_produto_barras.getText();
            String sql = null;
            // The mode picks the query builder. An unrecognised mode leaves sql null, which leads
            // to the branch at the bottom that only restores the barcode.
            if(search == null){
                sql = Class_Filtro_Produto_Direto.Filtro_Produtos(filtro);        
            }else if(search.equals("id")){
                sql = Class_Filtro_Produto_Direto.Filtro_Produtos_ID(filtro);        
            }else if(search.equals("barras")){
                sql = Class_Filtro_Produto_Direto.Filtro_Produtos_Barras(filtro);
            }
            if(sql != null){
                // Try-with-resources closes the result set, statement and connection in reverse
                // order, even when an exception leaves the block. executeQuery runs on the
                // statement that Parametro returns after binding filtro.
                try(Connection conn = Class_Conexao.GetConnection();
                    PreparedStatement Pstmt=conn.prepareStatement(sql); 
                    ResultSet rs = Class_Filtro_Produto_Direto.Parametro(Pstmt, filtro).executeQuery()){
                        if (rs.next()) {
                            Interface_Compras.txt_produto_id.setText(rs.getString("PRODUTO_ID"));
                            //codigo
                            if(!rs.getString("PRODUTO_CODIGO").trim().isEmpty()){
                                Interface_Compras.txt_produto_codigo.setText(rs.getString("PRODUTO_CODIGO"));  
                            }else{
                                Interface_Compras.txt_produto_codigo.setText("");
                            }
                            //barras
                            if(!rs.getString("PRODUTO_BARRAS").trim().isEmpty()){
                                Interface_Compras.txt_produto_barras.setText(rs.getString("PRODUTO_BARRAS"));  
                            }                            
                            Interface_Compras.txt_produto_descricao.setText(rs.getString("PRODUTO_DESCRICAO"));
                            Interface_Compras.txt_produto_marca.setText(rs.getString("PRODUTO_MARCA"));
                            Interface_Compras.txt_produto_modelo.setText(rs.getString("PRODUTO_MODELO"));
                            Interface_Compras.txt_produto_unidade.setSelectedItem(rs.getString("PRODUTO_UN_SIGLA"));
                            //grupo
                            if(rs.getString("PRODUTO_GRUPO") != null){
                                Interface_Compras.txt_produto_grupo_id.setText(rs.getString("PRODUTO_GRUPO_ID"));
                                Interface_Compras.txt_produto_grupo_desc.setText(rs.getString("PRODUTO_GRUPO_DESCR")); 
                            }
                            //subgrupo
                            if(rs.getString("PRODUTO_SUBGRUPO") != null){
                                Interface_Compras.txt_produto_subgrupo_id.setText(rs.getString("PRODUTO_SUBGRUPO_ID"));
                                Interface_Compras.txt_produto_subgrupo_desc.setText(rs.getString("PRODUTO_SUBGRUPO_DESCR")); 
                            }
                            //NCM
                            if(!rs.getString("PRODUTO_NCM").trim().isEmpty()){
                                Interface_Compras.txt_produto_ncm.setText(rs.getString("PRODUTO_NCM"));
                            }
                            //CEST
                            if(!rs.getString("PRODUTO_CEST").trim().isEmpty()){
                                Interface_Compras.txt_produto_cest.setText(rs.getString("PRODUTO_CEST"));
                            }
                            // Finds the CST item whose first three characters equal
                            // PRODUTO_CST_VALOR. For example, an item reading "102 - X" matches
                            // the value "102". Items shorter than three characters are skipped so
                            // substring cannot fail, and with no match the selection is unchanged.
                            if(rs.getString("PRODUTO_CST") != null){
                                for (int i = 0; i < Interface_Compras.txt_produto_cst_saida.getItemCount(); i++) {
                                    if(String.valueOf(Interface_Compras.txt_produto_cst_saida.getItemAt(i)).length() >= 3){
                                        if (String.valueOf(Interface_Compras.txt_produto_cst_saida.getItemAt(i)).substring(0, 3).equals(rs.getString("PRODUTO_CST_VALOR"))) {
                                            Interface_Compras.txt_produto_cst_saida.setSelectedIndex(i);
                                            break;
                                        }                                    
                                    }
                                }
                            }
                            // Same match as the CST loop, but on the first four characters of each
                            // CFOP item against PRODUTO_CFOP_VALOR.
                            if(rs.getString("PRODUTO_CFOP") != null){
                                for (int i = 0; i < Interface_Compras.txt_produto_cfop_saida.getItemCount(); i++) {
                                    if(String.valueOf(Interface_Compras.txt_produto_cfop_saida.getItemAt(i)).length() >= 4){
                                        if (String.valueOf(Interface_Compras.txt_produto_cfop_saida.getItemAt(i)).substring(0, 4).equals(rs.getString("PRODUTO_CFOP_VALOR"))) {
                                            Interface_Compras.txt_produto_cfop_saida.setSelectedIndex(i);
                                            break;
                                        }
                                    }
                                }
                            }
                            // Each money field gets a fresh Class_Dinheiro_Document before its
                            // text is set. The value is formatted with two decimals and then
                            // stripped to digits. For example, 12.5 becomes "12.50", or "12,50"
                            // under a comma locale, and then "1250". A SQL NULL reads as 0 through
                            // getDouble and gives "000".
                            Interface_Compras.txt_produto_valor_mva_saida.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_valor_mva_saida.setText(String.format("%.02f", rs.getDouble("PRODUTO_MVA")).replaceAll("[^0-9]", ""));                    
                            Interface_Compras.txt_produto_comissao.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_comissao.setText(String.format("%.02f", rs.getDouble("PRODUTO_COMISSAO")).replaceAll("[^0-9]", ""));
                            Interface_Compras.txt_produto_real.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_real.setText(String.format("%.02f", rs.getDouble("PRODUTO_CUSTO_REAL")).replaceAll("[^0-9]", ""));
                            Interface_Compras.txt_produto_valor_venda.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_valor_venda.setText(String.format("%.02f", rs.getDouble("PRODUTO_VAL_VENDA")).replaceAll("[^0-9]", ""));
                            Interface_Compras.txt_produto_valor_venda_2.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_valor_venda_2.setText(String.format("%.02f", rs.getDouble("PRODUTO_VAL_VENDA_2")).replaceAll("[^0-9]", ""));
                            Interface_Compras.txt_produto_valor_venda_3.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_valor_venda_3.setText(String.format("%.02f", rs.getDouble("PRODUTO_VAL_VENDA_3")).replaceAll("[^0-9]", ""));
                            Interface_Compras.txt_produto_valor_venda_4.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_valor_venda_4.setText(String.format("%.02f", rs.getDouble("PRODUTO_VAL_VENDA_4")).replaceAll("[^0-9]", ""));
                            Interface_Compras.txt_produto_valor_venda_5.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_valor_venda_5.setText(String.format("%.02f", rs.getDouble("PRODUTO_VAL_VENDA_5")).replaceAll("[^0-9]", ""));
                            // The stored number is used directly as the combo position, so the
                            // order of the combo items must match the stored codes. The same holds
                            // for the ICMS-ST, PIS, COFINS and IPI modes below.
                            if(rs.getString("PRODUTO_MOD_ICMS") != null){
                                Interface_Compras.txt_produto_mod_icms_saida.setSelectedIndex(rs.getInt("PRODUTO_MOD_ICMS"));
                            }
                            if(rs.getString("PRODUTO_MOD_ICMSST") != null){
                                Interface_Compras.txt_produto_mod_icms_st_saida.setSelectedIndex(rs.getInt("PRODUTO_MOD_ICMSST"));
                            }
                            // The ICMS rate id is resolved to its value text with a second
                            // connection, while the outer result set is still open. The value then
                            // selects the matching combo item.
                            if(rs.getString("PRODUTO_ALIQ_ICMS") != null){
                                try (Connection con = Class_Conexao.GetConnection();
                                    PreparedStatement PS=con.prepareStatement("select PRODUTO_ALIQ_VALOR from PRODUTOS_ALIQUOTAS where PRODUTO_ALIQ_ID='"+rs.getInt("PRODUTO_ALIQ_ICMS")+"'");
                                    ResultSet rsa= PS.executeQuery();)
                                {
                                    if (rsa.next()) {Interface_Compras.txt_produto_aliq_icms.setSelectedItem(rsa.getString("PRODUTO_ALIQ_VALOR"));}                                
                                }catch (SQLException ex){
                                    Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_BUSCA_DIRETA", ex.toString());
                                    IbrOptionpane.Show(null, "Filtro_Produtos error : "+ex.toString());
                                    ex.printStackTrace();
                                }                                
                            }
                            // Reduction fields use a three-decimal document. For example, 7.5 is
                            // formatted as "7.500" and passed as "7500".
                            Interface_Compras.txt_produto_reducao_icms_saida.setDocument(new Class_Tres_Casas_Document());
                            Interface_Compras.txt_produto_reducao_icms_saida.setText(String.format("%.03f", rs.getDouble("PRODUTO_RED_ICMS")).replaceAll("[^0-9]", ""));
                            // Same inner lookup as for the ICMS rate, here filling the ICMS-ST
                            // rate combo from PRODUTO_ALIQ_ICMSST.
                            if(rs.getString("PRODUTO_ALIQ_ICMSST") != null){
                                try (Connection con = Class_Conexao.GetConnection();
                                    PreparedStatement PS=con.prepareStatement("select PRODUTO_ALIQ_VALOR from PRODUTOS_ALIQUOTAS where PRODUTO_ALIQ_ID='"+rs.getInt("PRODUTO_ALIQ_ICMSST")+"'");
                                    ResultSet rsa= PS.executeQuery();)
                                {
                                    if (rsa.next()) {Interface_Compras.txt_produto_aliq_icms_st.setSelectedItem(rsa.getString("PRODUTO_ALIQ_VALOR"));}                                
                                }catch (SQLException ex){
                                    Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_BUSCA_DIRETA", ex.toString());
                                    IbrOptionpane.Show(null, "Filtro_Produtos error : "+ex.toString());
                                    ex.printStackTrace();
                                }                                 
                            }
                            Interface_Compras.txt_produto_reducao_icms_st_saida.setDocument(new Class_Tres_Casas_Document());
                            Interface_Compras.txt_produto_reducao_icms_st_saida.setText(String.format("%.03f", rs.getDouble("PRODUTO_RED_ICMSST")).replaceAll("[^0-9]", ""));
                            if(rs.getString("PRODUTO_MOD_PIS") != null){
                                Interface_Compras.txt_produto_mod_pis_saida.setSelectedIndex(rs.getInt("PRODUTO_MOD_PIS"));
                            }
                            // PIS, COFINS and IPI rates, both normal and ST, go through the same
                            // two-decimal digit conversion as the prices above.
                            Interface_Compras.txt_produto_aliq_pis_saida.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_aliq_pis_saida.setText(String.format("%.02f", rs.getDouble("PRODUTO_ALIQ_PIS")).replaceAll("[^0-9]", ""));
                            Interface_Compras.txt_produto_aliq_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_aliq_pis_st_entrada.setText(String.format("%.02f", rs.getDouble("PRODUTO_ALIQ_PISST")).replaceAll("[^0-9]", ""));                             
                            if(rs.getString("PRODUTO_MOD_COFINS") != null){
                                Interface_Compras.txt_produto_mod_cofins_saida.setSelectedIndex(rs.getInt("PRODUTO_MOD_COFINS"));
                            }
                            Interface_Compras.txt_produto_aliq_cofins_saida.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_aliq_cofins_saida.setText(String.format("%.02f", rs.getDouble("PRODUTO_ALIQ_COFINS")).replaceAll("[^0-9]", ""));
                            Interface_Compras.txt_produto_aliq_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_aliq_cofins_st_entrada.setText(String.format("%.02f", rs.getDouble("PRODUTO_ALIQ_COFINSST")).replaceAll("[^0-9]", ""));                            
                            if(rs.getString("PRODUTO_MOD_IPI") != null){
                                Interface_Compras.txt_produto_mod_ipi_saida.setSelectedIndex(rs.getInt("PRODUTO_MOD_IPI"));
                            }   
                            Interface_Compras.txt_produto_aliq_ipi_saida.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_aliq_ipi_saida.setText(String.format("%.02f", rs.getDouble("PRODUTO_ALIQ_IPI")).replaceAll("[^0-9]", ""));                            
                            Interface_Compras.txt_produto_aliq_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_aliq_ipi_st_entrada.setText(String.format("%.02f", rs.getDouble("PRODUTO_ALIQ_IPIST")).replaceAll("[^0-9]", ""));                             
                            // IPI enquadramento code and class are copied as stored, with no blank
                            // check.
                            Interface_Compras.txt_produto_codigo_enq_ipi_saida.setText(rs.getString("PRODUTO_CODIGO_IPI"));
                            Interface_Compras.txt_produto_classe_ipi_saida.setText(rs.getString("PRODUTO_CLASSE_IPI"));
                            if(!rs.getString("PRODUTO_INF_ADD").trim().isEmpty()){
                                Interface_Compras.txt_produto_inf_add.setText(rs.getString("PRODUTO_INF_ADD"));  
                            }                            
                            // Due-days are copied as stored, with no blank check.
                            Interface_Compras.txt_produto_dias_vencimento.setText(rs.getString("PRODUTO_VENCIMENTO_DIAS"));
                            // When this setting is "S", the current cost overwrites both unit cost
                            // and real cost. Because it runs after the real-cost line above,
                            // PRODUTO_CUSTO_ATUAL replaces PRODUTO_CUSTO_REAL in the real-cost
                            // field.
                            if((Class_Variaveis_Compras.PUXAR_CUSTO_COMPRA).equals("S")){
                                Interface_Compras.txt_produto_custo_unitario.setDocument(new Class_Dinheiro_Document());
                                Interface_Compras.txt_produto_real.setDocument(new Class_Dinheiro_Document());
                                Interface_Compras.txt_produto_custo_unitario.setText(String.format("%.02f", rs.getDouble("PRODUTO_CUSTO_ATUAL")).replaceAll("[^0-9]", ""));
                                Interface_Compras.txt_produto_real.setText(String.format("%.02f", rs.getDouble("PRODUTO_CUSTO_ATUAL")).replaceAll("[^0-9]", ""));                                
                            }
                            // Order matters here. BAR_CODE runs after the barcode text is final,
                            // and Tributos runs only after every tax field has been filled. Fields
                            // are enabled before focus moves to quantity.
                            BAR_CODE();
                            Interface_Compras.Tributos();
                            Class_Habilita_Desabilita_Campos.Habilita_Campos(true);
                            Interface_Compras.txt_produto_quantidade.grabFocus();
                        }else{
                            // No row matched. The product fields are cleared, then the typed
                            // barcode is put back and selected so the next entry replaces it.
                            Class_Limpar_Campos_Produto.Limpar_Campos_Produto();
                            Interface_Compras.txt_produto_barras.setText(barras);
                            Interface_Compras.txt_produto_barras.selectAll();
                        }
                }
            }else{
                // No query was built because the mode was unrecognised. The typed barcode is
                // restored and selected without touching the database.
                Interface_Compras.txt_produto_barras.setText(barras);
                Interface_Compras.txt_produto_barras.selectAll();
            }           
            // The mode is cleared so the next call uses the default query unless a caller sets it
            // again.
            search = null;            
        }catch(SQLException ex){
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_BUSCA_DIRETA", ex.toString());
            IbrOptionpane.Show(null, "Filtro_Produtos error : "+ex.toString());
        }          
    }    
    
    //CASO FOR CODIGO DE BARRAS
    private static void BAR_CODE(){
        // An empty or whitespace-only barcode leaves the field's colour as it was. Otherwise,
        // whitespace is removed and the text is checked.
        if(!Interface_Compras.txt_produto_barras.getText().trim().isEmpty()){
            try{ 
                // Only an all-digit barcode goes to Class_Verifica_Bar_Code.Bar_Code. Green marks
                // a passing code. Red marks a failing code and any text with a non-digit.
                if(Interface_Compras.txt_produto_barras.getText().trim().replaceAll("\\s+", "").matches("^[0-9]*$")){//se for numero
                    if(Class_Verifica_Bar_Code.Bar_Code(Interface_Compras.txt_produto_barras.getText().trim().replaceAll("\\s+", ""), 1) == true){
                        Interface_Compras.txt_produto_barras.setForeground(Color.decode("#339900"));//VERDE SERVE PARA INFORMAR OS CODIGOS VALIDOS
                    }else{
                        Interface_Compras.txt_produto_barras.setForeground(Color.RED);//VERMELHO SERVE PARA INFORMAR OS CODIGOS INVALIDOS
                    }
                }else{//CASO NAO SEJA NUMERICO
                    Interface_Compras.txt_produto_barras.setForeground(Color.RED); 
                }
            }catch(Exception ex){
                Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_BUSCA_DIRETA", ex.toString());
                IbrOptionpane.Show(null, "BAR_CODE error : "+ex.toString());
                ex.printStackTrace();
            } 
        }
    }     
}
