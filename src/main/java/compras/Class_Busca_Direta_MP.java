/*
 * Looks up one raw-material product from the filter text typed on the purchase screen and copies
 * its database row into the screen's product fields. Filtro_Produtos asks Class_Filtro_Produto_MP
 * for a query, runs it and reads only the first row. When there is no query or no row, it clears
 * the product fields and puts the typed barcode back. Tax-rate ids are turned into values through
 * ALIQUOTA, which opens its own connection for each lookup, and BAR_CODE colours the barcode field
 * once it holds its final value. All state read and written lives in the static fields of
 * Interface_Compras.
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

/**
 * Has no state of its own; every method works on the static fields of Interface_Compras.
 */
public class Class_Busca_Direta_MP
{    
    /**
     * Fills the product fields from the first row the filter query returns. A SQLException from
     * the main query is logged and shown in a dialog rather than thrown, and fields already filled
     * before the failure keep their new values.
     */
    protected static void Filtro_Produtos(String Filtro)
    {
        try
        {
            // Saved before anything is cleared, so that after Limpar_Campos_Produto runs the
            // barcode field can be given back exactly what the user typed.
            String barras = Interface_Compras.txt_produto_barras.getText();
                        
            // A null query is handled exactly like a query that finds no product.
            String SQL = Class_Filtro_Produto_MP.Filtro_Produtos(Filtro);

            if(SQL==null)
            {
                Class_Limpar_Campos_Produto.Limpar_Campos_Produto();
                Interface_Compras.txt_produto_barras.setText(barras);
                // Selecting the restored text lets the next keystroke replace it, so the user can
                // retype a barcode at once.
                Interface_Compras.txt_produto_barras.selectAll();
            }
            else
            {
                // Try-with-resources closes the result set, statement and connection in reverse
                // order, even when reading a column throws.
                try (Connection conn = Class_Conexao.GetConnection();
                    PreparedStatement Pstmt = conn.prepareStatement(SQL); 
                    ResultSet rs = Pstmt.executeQuery()) 
                {
                    // Only the first matching row is used; if the filter matches several products
                    // the rest are skipped.
                    if (rs.next())
                    {                            
                        Interface_Compras.txt_produto_id.setText(rs.getString("PRODUTO_MP_ID"));

                        // Code, barcode, NCM, CEST and additional-info columns are copied only
                        // when they hold more than whitespace, so a blank value leaves the field's
                        // current text in place instead of overwriting it.
                        if(!rs.getString("PRODUTO_MP_CODIGO").trim().isEmpty())
                        {
                            Interface_Compras.txt_produto_codigo.setText(rs.getString("PRODUTO_MP_CODIGO"));  
                        }

                        // When the stored barcode is blank, the field keeps the text the user
                        // searched with.
                        if(!rs.getString("PRODUTO_MP_BARRAS").trim().isEmpty())
                        {
                            Interface_Compras.txt_produto_barras.setText(rs.getString("PRODUTO_MP_BARRAS"));
                        }

                        Interface_Compras.txt_produto_descricao.setText(rs.getString("PRODUTO_MP_DESCRICAO"));

                        Interface_Compras.txt_produto_marca.setText(rs.getString("PRODUTO_MP_MARCA"));
                        Interface_Compras.txt_produto_modelo.setText(rs.getString("PRODUTO_MP_MODELO"));
                        // Selected by the unit's abbreviation string, so the value must match an
                        // item already in the combo.
                        Interface_Compras.txt_produto_unidade.setSelectedItem(rs.getString("PRODUTO_UN_SIGLA"));                        

                        // Group and subgroup ids and descriptions are written only when the id
                        // column is not null; otherwise both fields keep their previous contents.
                        if(rs.getString("PRODUTO_MP_GRUPO")!=null)
                        {
                            Interface_Compras.txt_produto_grupo_id.setText(rs.getString("PRODUTO_MP_GRUPO"));
                            Interface_Compras.txt_produto_grupo_desc.setText(rs.getString("PRODUTO_GRUPO_DESCR"));
                        }

                        if(rs.getString("PRODUTO_MP_SUBGRUPO")!=null)
                        {
                            Interface_Compras.txt_produto_subgrupo_id.setText(rs.getString("PRODUTO_MP_SUBGRUPO"));
                            Interface_Compras.txt_produto_subgrupo_desc.setText(rs.getString("PRODUTO_SUBGRUPO_DESCR"));
                        }

                        if(!rs.getString("PRODUTO_MP_NCM").trim().isEmpty())
                        {
                            Interface_Compras.txt_produto_ncm.setText(rs.getString("PRODUTO_MP_NCM"));
                        }

                        if(!rs.getString("PRODUTO_MP_CEST").trim().isEmpty())
                        {
                            Interface_Compras.txt_produto_cest.setText(rs.getString("PRODUTO_MP_CEST")); 
                        }

                        // getString is checked first because getInt returns 0 for SQL NULL, which
                        // would select the first item. The stored integer is used directly as the
                        // combo position, and an index past the list end makes setSelectedIndex
                        // throw IllegalArgumentException.
                        if(rs.getString("PRODUTO_MP_CST")!=null)
                        {
                            Interface_Compras.txt_produto_cst_saida.setSelectedIndex(rs.getInt("PRODUTO_MP_CST"));
                        }
                        if(rs.getString("PRODUTO_MP_CFOP")!=null)
                        {
                            Interface_Compras.txt_produto_cfop_saida.setSelectedIndex(rs.getInt("PRODUTO_MP_CFOP"));
                        }
                        
                        // Installing a fresh Class_Dinheiro_Document discards the previous
                        // product's text before the new value goes in. The value is formatted to
                        // two decimals and every non-digit is removed. A value of 12.5 becomes
                        // "12.50", or "12,50" under a comma locale, and then "1250"; zero becomes
                        // "000".
                        Interface_Compras.txt_produto_valor_mva_entrada.setDocument(new plugins.Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_mva_entrada.setText(String.format("%.02f",rs.getDouble("PRODUTO_MP_MVA")).replaceAll("[^0-9]", ""));                        

                        Interface_Compras.txt_produto_comissao.setDocument(new plugins.Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_comissao.setText(String.format("%.02f",rs.getDouble("PRODUTO_MP_COMISSAO")).replaceAll("[^0-9]",""));
                        
                        Interface_Compras.txt_produto_real.setDocument(new plugins.Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_real.setText(String.format("%.02f",rs.getDouble("PRODUTO_MP_CUSTO")).replaceAll("[^0-9]",""));

                        Interface_Compras.txt_produto_valor_venda.setDocument(new plugins.Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_venda.setText(String.format("%.02f",rs.getDouble("PRODUTO_MP_VAL_VENDA")).replaceAll("[^0-9]",""));

                        Interface_Compras.txt_produto_valor_venda_2.setDocument(new plugins.Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_venda_2.setText(String.format("%.02f",rs.getDouble("PRODUTO_MP_VAL_VENDA_2")).replaceAll("[^0-9]",""));

                        Interface_Compras.txt_produto_valor_venda_3.setDocument(new plugins.Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_venda_3.setText(String.format("%.02f",rs.getDouble("PRODUTO_MP_VAL_VENDA_3")).replaceAll("[^0-9]",""));

                        Interface_Compras.txt_produto_valor_venda_4.setDocument(new plugins.Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_venda_4.setText(String.format("%.02f",rs.getDouble("PRODUTO_MP_VAL_VENDA_4")).replaceAll("[^0-9]",""));

                        Interface_Compras.txt_produto_valor_venda_5.setDocument(new plugins.Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_venda_5.setText(String.format("%.02f",rs.getDouble("PRODUTO_MP_VAL_VENDA_5")).replaceAll("[^0-9]",""));

                        // Same null check as the CST combo, for the same reason.
                        if(rs.getString("PRODUTO_MP_MOD_ICMS")!=null)
                        {
                            Interface_Compras.txt_produto_mod_icms_entrada.setSelectedIndex(rs.getInt("PRODUTO_MP_MOD_ICMS"));
                        }
                        
                        if(rs.getString("PRODUTO_MP_MOD_ICMSST")!=null)
                        {
                            Interface_Compras.txt_produto_mod_icms_st_entrada.setSelectedIndex(rs.getInt("PRODUTO_MP_MOD_ICMSST"));
                        }
                        
                        // The column holds an id into PRODUTOS_ALIQUOTAS, not the rate itself.
                        // ALIQUOTA swaps it for the stored value text, or an empty string when no
                        // row matches.
                        Interface_Compras.txt_produto_aliq_icms_entrada.setText(ALIQUOTA(rs.getString("PRODUTO_MP_ALIQ_ICMS")));
                        
                        // Reduction fields use Class_Tres_Casas_Document and three decimals, so
                        // 33.33 formats to "33.330" and is stripped to "33330".
                        Interface_Compras.txt_produto_reducao_icms_entrada.setDocument(new plugins.Class_Tres_Casas_Document());
                        Interface_Compras.txt_produto_reducao_icms_entrada.setText(String.format("%.03f",rs.getDouble("PRODUTO_MP_RED_ICMS")).replaceAll("[^0-9]",""));
                        
                        Interface_Compras.txt_produto_aliq_icms_st_entrada.setText(ALIQUOTA(rs.getString("PRODUTO_MP_ALIQ_ICMSST")));
                        
                        Interface_Compras.txt_produto_reducao_icms_st_entrada.setDocument(new plugins.Class_Tres_Casas_Document());
                        Interface_Compras.txt_produto_reducao_icms_st_entrada.setText(String.format("%.03f",rs.getDouble("PRODUTO_MP_RED_ICMSST")).replaceAll("[^0-9]",""));
                        
                        if(rs.getString("PRODUTO_MP_MOD_PIS")!=null)
                        {
                            Interface_Compras.txt_produto_mod_pis_entrada.setSelectedIndex(rs.getInt("PRODUTO_MP_MOD_PIS"));
                        }
                        
                        Interface_Compras.txt_produto_aliq_pis_entrada.setDocument(new plugins.Class_Dinheiro_Document());
                        // PIS, COFINS and IPI rates use the same two-decimal, digits-only form as
                        // the prices. Only the two ICMS rates come through ALIQUOTA.
                        Interface_Compras.txt_produto_aliq_pis_entrada.setText(String.format("%.02f",rs.getDouble("PRODUTO_MP_ALIQ_PIS")).replaceAll("[^0-9]",""));
                        
                        Interface_Compras.txt_produto_aliq_pis_st_entrada.setDocument(new plugins.Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_aliq_pis_st_entrada.setText(String.format("%.02f",rs.getDouble("PRODUTO_MP_ALIQ_PISST")).replaceAll("[^0-9]",""));
                        
                        if(rs.getString("PRODUTO_MP_MOD_COFINS")!=null)
                        {
                            Interface_Compras.txt_produto_mod_cofins_entrada.setSelectedIndex(rs.getInt("PRODUTO_MP_MOD_COFINS"));
                        }
                        
                        Interface_Compras.txt_produto_aliq_cofins_entrada.setDocument(new plugins.Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_aliq_cofins_entrada.setText(String.format("%.02f", rs.getDouble("PRODUTO_MP_ALIQ_COFINS")).replaceAll("[^0-9]",""));
                        
                        Interface_Compras.txt_produto_aliq_cofins_st_entrada.setDocument(new plugins.Class_Dinheiro_Document());                        
                        Interface_Compras.txt_produto_aliq_cofins_st_entrada.setText(String.format("%.02f",rs.getDouble("PRODUTO_MP_ALIQ_COFINSST")).replaceAll("[^0-9]",""));
                        
                        if(rs.getString("PRODUTO_MP_MOD_IPI")!=null)
                        {
                            Interface_Compras.txt_produto_mod_ipi_entrada.setSelectedIndex(rs.getInt("PRODUTO_MP_MOD_IPI"));
                        }
                        
                        Interface_Compras.txt_produto_aliq_ipi_entrada.setDocument(new plugins.Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_aliq_ipi_entrada.setText(String.format("%.02f",rs.getDouble("PRODUTO_MP_ALIQ_IPI")).replaceAll("[^0-9]",""));
                        
                        Interface_Compras.txt_produto_aliq_ipi_st_entrada.setDocument(new plugins.Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_aliq_ipi_st_entrada.setText(String.format("%.02f",rs.getDouble("PRODUTO_MP_ALIQ_IPIST")).replaceAll("[^0-9]",""));
                        
                        // Copied as stored, without the blank check used for code or NCM.
                        Interface_Compras.txt_produto_codigo_enq_ipi_entrada.setText(rs.getString("PRODUTO_MP_CODIGO_IPI"));
                        
                        Interface_Compras.txt_produto_classe_ipi_entrada.setText(rs.getString("PRODUTO_MP_CLASSE_IPI"));
                                                
                        if(!rs.getString("PRODUTO_MP_INF_ADD").trim().isEmpty())
                        {
                            Interface_Compras.txt_produto_inf_add.setText(rs.getString("PRODUTO_MP_INF_ADD"));
                        }
                        
                        // Runs after the barcode field has its final value for this product. The
                        // colour therefore reflects the stored barcode or, if that was blank, the
                        // typed one.
                        BAR_CODE();
                        
                        // Tributos, enabling the fields and moving focus come last, once every
                        // product field holds the new row's values.
                        Interface_Compras.Tributos();
                        
                        Class_Habilita_Desabilita_Campos.Habilita_Campos(true);

                        Interface_Compras.txt_produto_quantidade.grabFocus();
                    }
                    else
                    {
                        // No product matched, so the fields get the same reset as the null-query
                        // branch and keep what was typed.
                        Class_Limpar_Campos_Produto.Limpar_Campos_Produto();
                        Interface_Compras.txt_produto_barras.setText(barras);
                        Interface_Compras.txt_produto_barras.selectAll();
                    }
                }
            }            
        }
        catch (SQLException e)
        {
            // Logged under "COMPRAS" and this class's name, then shown to the user.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_BUSCA_DIRETA_MP", e.toString());
            IbrOptionpane.Show(null,"Filtro_Produtos error : " + e.toString());
        }
    }
    
    /**
     * Turns a rate id into its stored value text. It returns an empty string when ID_ALIQUOTA
     * matches no row or the query fails. A SQLException is logged and shown rather than thrown, so
     * Filtro_Produtos carries on filling the remaining fields. It opens a second connection while
     * the caller's connection is still open.
     */
    private static String ALIQUOTA(String ID_ALIQUOTA)
    {
        String ALIQUOTA_VALOR = "";
        
        try(Connection conn = Class_Conexao.GetConnection();
        PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_ALIQ_VALOR from PRODUTOS_ALIQUOTAS where PRODUTO_ALIQ_ID=?"))
        {
            // Bound as a parameter, so the id text is passed as data and never spliced into the
            // SQL.
            Pstmt.setString(1, ID_ALIQUOTA);
            try(ResultSet rs = Pstmt.executeQuery())
            {
                if (rs.next())
                {                            
                    // If several rows share the id, the first one returned wins.
                    ALIQUOTA_VALOR = rs.getString(1);                
                }
            }
        }catch (SQLException e)
        {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_BUSCA_DIRETA_MP", e.toString());
            IbrOptionpane.Show(null,"ALIQUOTA error : " + e.toString());
        }
        
        return ALIQUOTA_VALOR;
    }
    
    /**
     * Colours the barcode field green when its whitespace-stripped text is all digits and
     * Class_Verifica_Bar_Code.Bar_Code accepts it with 1 as its second argument, and red
     * otherwise. An empty or whitespace-only field keeps its current colour.
     */
    private static void BAR_CODE()
    {
        if(!Interface_Compras.txt_produto_barras.getText().trim().isEmpty())
        {
            try
            {                
                // Each run of whitespace is removed, so "12 34" becomes "1234". The result must be
                // digits only.
                if(Interface_Compras.txt_produto_barras.getText().trim().replaceAll("\\s+", "").matches("^[0-9]*$"))
                {
                    // The checker gets the same stripped text that passed the digits check; the
                    // field's own text is not changed.
                    if(Class_Verifica_Bar_Code.Bar_Code(Interface_Compras.txt_produto_barras.getText().trim().replaceAll("\\s+", ""),1))
                    {
                        // Color.decode reads "#339900" as a hex RGB value, a green.
                        Interface_Compras.txt_produto_barras.setForeground(Color.decode("#339900"));
                    }
                    else
                    {
                        Interface_Compras.txt_produto_barras.setForeground(Color.RED);
                    }
                }
                else
                {
                    // Any letter or symbol left after stripping whitespace marks the barcode
                    // invalid without calling the checker.
                    Interface_Compras.txt_produto_barras.setForeground(Color.RED);
                }                
            }
            catch(Exception e)
            {
                // Any exception from the checker is logged, shown and printed, and the field keeps
                // the colour it had before.
                Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_BUSCA_DIRETA_MP", e.toString());
                IbrOptionpane.Show(null, "BAR_CODE error : " + e.toString());
                e.printStackTrace();
            }            
        }
    }
    
    
}
