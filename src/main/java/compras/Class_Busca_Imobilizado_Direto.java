/*
 * Looks up one product for the purchase screen and copies its stored record into the product entry
 * fields of Interface_Compras. Filtro_Produtos chooses one of three SQL builders from the static
 * search mode and binds the filter through Class_Filtro_Produto_Direto.Parametro. On a hit it
 * fills identity, grouping, fiscal codes, prices and tax rates, then colours the barcode field
 * through BAR_CODE, recalculates taxes and moves focus to quantity. On a miss it clears the
 * product fields but keeps what the user typed as barcode. The search mode is shared state:
 * callers set it before the call, and it is reset to null only when the lookup finishes without
 * throwing.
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

public class Class_Busca_Imobilizado_Direto {
    
    /**
     * Picks the SQL builder: null uses the general filter, "id" and "barras" use their matching
     * builders. Any other value leaves sql null, so no query runs and only the barcode text is
     * restored.
     */
    protected static String search = null;

    /**
     * Runs the lookup for the given filter text and either fills the form from the first matching
     * row or resets it, keeping the typed barcode either way.
     */
    protected static void Filtro_Produtos(String filtro) {
        try {
            // Read before any query because the miss path clears every product field, and this
            // value is written back afterwards so the user's input is not lost.
            String barras = Interface_Compras.txt_produto_barras.getText();
            String sql = null;
            if(search == null){
                sql = Class_Filtro_Produto_Imobilizado_Direto.Filtro_Produtos(filtro);
            }else if(search.equals("id")){
                sql = Class_Filtro_Produto_Imobilizado_Direto.Filtro_Produtos_ID(filtro);
            }else if(search.equals("barras")){
                sql = Class_Filtro_Produto_Imobilizado_Direto.Filtro_Produtos_Barras(filtro);
            }
            if (sql != null) {
                
                try (Connection conn = Class_Conexao.GetConnection()) {
                    try (PreparedStatement Pstmt = conn.prepareStatement(sql)) {
                        // Whatever builder produced the SQL, the same Parametro call binds the
                        // filter, so each builder's placeholders have to line up with what that
                        // method sets.
                        try (ResultSet rs = Class_Filtro_Produto_Direto.Parametro(Pstmt, filtro).executeQuery()) {
                            // Only the first row is read; any further matches are ignored.
                            if (rs.next()) {
                                Interface_Compras.txt_produto_id.setText(rs.getString("PRODUTO_ID"));
                                // trim() is called on the column value, so PRODUTO_CODIGO is
                                // expected to be non-null. A blank code clears the field, whereas
                                // a blank barcode, NCM, CEST or additional info leaves the field
                                // as it was.
                                if(!rs.getString("PRODUTO_CODIGO").trim().isEmpty()){
                                    Interface_Compras.txt_produto_codigo.setText(rs.getString("PRODUTO_CODIGO"));
                                }else{
                                    Interface_Compras.txt_produto_codigo.setText("");
                                }
                                // A blank stored barcode keeps whatever the user typed, which is
                                // what BAR_CODE later checks.
                                if(!rs.getString("PRODUTO_BARRAS").trim().isEmpty()){
                                    Interface_Compras.txt_produto_barras.setText(rs.getString("PRODUTO_BARRAS"));
                                }
                                Interface_Compras.txt_produto_descricao.setText(rs.getString("PRODUTO_DESCRICAO"));
                                Interface_Compras.txt_produto_marca.setText(rs.getString("PRODUTO_MARCA"));
                                Interface_Compras.txt_produto_modelo.setText(rs.getString("PRODUTO_MODELO"));
                                Interface_Compras.txt_produto_unidade.setSelectedItem(rs.getString("PRODUTO_UN_SIGLA"));
                                // The presence test is on PRODUTO_GRUPO while the shown values
                                // come from PRODUTO_GRUPO_ID and PRODUTO_GRUPO_DESCR. A product
                                // without a group leaves the previous group fields untouched, and
                                // the same holds for the subgroup below.
                                if(rs.getString("PRODUTO_GRUPO") != null){
                                Interface_Compras.txt_produto_grupo_id.setText(rs.getString("PRODUTO_GRUPO_ID"));
                                Interface_Compras.txt_produto_grupo_desc.setText(rs.getString("PRODUTO_GRUPO_DESCR"));
                                }
                                if(rs.getString("PRODUTO_SUBGRUPO") != null){
                                Interface_Compras.txt_produto_subgrupo_id.setText(rs.getString("PRODUTO_SUBGRUPO_ID"));
                                Interface_Compras.txt_produto_subgrupo_desc.setText(rs.getString("PRODUTO_SUBGRUPO_DESCR"));
                                }
                                if(!rs.getString("PRODUTO_NCM").trim().isEmpty()){
                                    Interface_Compras.txt_produto_ncm.setText(rs.getString("PRODUTO_NCM"));
                                }
                                if(!rs.getString("PRODUTO_CEST").trim().isEmpty()){
                                    Interface_Compras.txt_produto_cest.setText(rs.getString("PRODUTO_CEST"));
                                }
                                // CST items begin with the code, so the first item whose first
                                // three characters equal PRODUTO_CST_VALOR is selected. For
                                // example, an item starting "060" matches the value "060". Items
                                // shorter than three characters are skipped so substring cannot
                                // throw, and if nothing matches the current selection stays.
                                if(rs.getString("PRODUTO_CST") != null){
                                    for(int i = 0 ; i < Interface_Compras.txt_produto_cst_saida.getItemCount() ; i++){
                                        if((String.valueOf(Interface_Compras.txt_produto_cst_saida.getItemAt(i))).length()>=3){
                                            if(String.valueOf(Interface_Compras.txt_produto_cst_saida.getItemAt(i)).substring(0, 3).equals(rs.getString("PRODUTO_CST_VALOR"))){
                                                Interface_Compras.txt_produto_cst_saida.setSelectedIndex(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Same matching for CFOP on the first four characters; for
                                // example, an item starting "5102" matches the value "5102".
                                if(rs.getString("PRODUTO_CFOP") != null){
                                    for(int i = 0 ; i < Interface_Compras.txt_produto_cfop_saida.getItemCount() ; i++){
                                        if((String.valueOf(Interface_Compras.txt_produto_cfop_saida.getItemAt(i))).length()>=4){
                                            if(String.valueOf(Interface_Compras.txt_produto_cfop_saida.getItemAt(i)).substring(0, 4).equals(rs.getString("PRODUTO_CFOP_VALOR"))){
                                                Interface_Compras.txt_produto_cfop_saida.setSelectedIndex(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Each money field gets a fresh Class_Dinheiro_Document before
                                // setText. The value is formatted to two decimals and everything
                                // but digits is removed, so the document receives raw digits. For
                                // example, 12.5 becomes "12.50" (or "12,50" under a comma locale)
                                // and then "1250".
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
                                // getString is checked first because getInt returns 0 for SQL
                                // NULL. The stored integer is used directly as the combo index, so
                                // the item order has to match the stored codes; a null keeps the
                                // current selection.
                                if(rs.getString("PRODUTO_MOD_ICMS") != null){
                                    Interface_Compras.txt_produto_mod_icms_saida.setSelectedIndex(rs.getInt("PRODUTO_MOD_ICMS"));
                                }
                                if(rs.getString("PRODUTO_MOD_ICMSST") != null){
                                    Interface_Compras.txt_produto_mod_icms_st_saida.setSelectedIndex(rs.getInt("PRODUTO_MOD_ICMSST"));
                                }
                                if(rs.getString("PRODUTO_ALIQ_ICMS") != null){
                                    // The stored value is an id in PRODUTOS_ALIQUOTAS, resolved on
                                    // a second connection while the outer result set is still
                                    // open, and the combo is selected by the rate text found. A
                                    // failure here is logged, shown and printed, but the rest of
                                    // the form is still filled.
                                    try (Connection con = Class_Conexao.GetConnection()) {
                                        try (PreparedStatement PS = con.prepareStatement("select PRODUTO_ALIQ_VALOR from PRODUTOS_ALIQUOTAS where PRODUTO_ALIQ_ID='"+rs.getInt("PRODUTO_ALIQ_ICMS")+"'")) {
                                            try (ResultSet rsa = PS.executeQuery()) {
                                                if (rsa.next()) {
                                                    Interface_Compras.txt_produto_aliq_icms.setSelectedItem(rsa.getString("PRODUTO_ALIQ_VALOR"));
                                                }
                                            }
                                        }
                                    } catch (SQLException sQLException) {
                                        Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_BUSCA_DIRETA", sQLException.toString());
                                        IbrOptionpane.Show(null,"Filtro_Produtos error : " + sQLException.toString());
                                        sQLException.printStackTrace();
                                    }
                                }
                                // Reductions use Class_Tres_Casas_Document and three decimals; for
                                // example, 33.333 formats to "33.333" and is passed on as "33333".
                                Interface_Compras.txt_produto_reducao_icms_saida.setDocument(new Class_Tres_Casas_Document());
                                Interface_Compras.txt_produto_reducao_icms_saida.setText(String.format("%.03f", rs.getDouble("PRODUTO_RED_ICMS")).replaceAll("[^0-9]", ""));
                                // Same id-to-rate lookup as above, this time for the ICMS-ST rate
                                // combo.
                                if(rs.getString("PRODUTO_ALIQ_ICMSST") != null){
                                    try (Connection con = Class_Conexao.GetConnection()) {
                                        try (PreparedStatement PS = con.prepareStatement("select PRODUTO_ALIQ_VALOR from PRODUTOS_ALIQUOTAS where PRODUTO_ALIQ_ID='"+rs.getInt("PRODUTO_ALIQ_ICMSST")+"'")) {
                                            try (ResultSet rsa = PS.executeQuery()) {
                                                if (rsa.next()) {
                                                    Interface_Compras.txt_produto_aliq_icms_st.setSelectedItem(rsa.getString("PRODUTO_ALIQ_VALOR"));
                                                }
                                            }
                                        }
                                    } catch (SQLException sQLException) {
                                        Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_BUSCA_DIRETA", sQLException.toString());
                                        IbrOptionpane.Show(null,"Filtro_Produtos error : " + sQLException.toString());
                                        sQLException.printStackTrace();
                                    }
                                }
                                Interface_Compras.txt_produto_reducao_icms_st_saida.setDocument(new Class_Tres_Casas_Document());
                                Interface_Compras.txt_produto_reducao_icms_st_saida.setText(String.format("%.03f", rs.getDouble("PRODUTO_RED_ICMSST")).replaceAll("[^0-9]", ""));
                                if(rs.getString("PRODUTO_MOD_PIS") != null){
                                    Interface_Compras.txt_produto_mod_pis_saida.setSelectedIndex(rs.getInt("PRODUTO_MOD_PIS"));
                                }
                                // The PIS, COFINS and IPI ST rates below go into the _st_entrada
                                // fields, while the plain rates go into the _saida fields.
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
                                // These text fields take the column values as they are, with no
                                // blank check.
                                Interface_Compras.txt_produto_codigo_enq_ipi_saida.setText(rs.getString("PRODUTO_CODIGO_IPI"));
                                Interface_Compras.txt_produto_classe_ipi_saida.setText(rs.getString("PRODUTO_CLASSE_IPI"));
                                if(!rs.getString("PRODUTO_INF_ADD").trim().isEmpty()){
                                    Interface_Compras.txt_produto_inf_add.setText(rs.getString("PRODUTO_INF_ADD"));
                                }
                                Interface_Compras.txt_produto_dias_vencimento.setText(rs.getString("PRODUTO_VENCIMENTO_DIAS"));
                                // When PUXAR_CUSTO_COMPRA is "S", the current cost fills both the
                                // unit cost and txt_produto_real. This overwrites the
                                // PRODUTO_CUSTO_REAL value written earlier, and the document of
                                // txt_produto_real is replaced again before the overwrite.
                                if(Class_Variaveis_Compras.PUXAR_CUSTO_COMPRA.equals("S")){
                                    Interface_Compras.txt_produto_custo_unitario.setDocument(new Class_Dinheiro_Document());
                                    Interface_Compras.txt_produto_real.setDocument(new Class_Dinheiro_Document());
                                    Interface_Compras.txt_produto_custo_unitario.setText(String.format("%.02f", rs.getDouble("PRODUTO_CUSTO_ATUAL")).replaceAll("[^0-9]", ""));
                                    Interface_Compras.txt_produto_real.setText(String.format("%.02f", rs.getDouble("PRODUTO_CUSTO_ATUAL")).replaceAll("[^0-9]", ""));
                                }
                                // Runs only after the barcode field holds its final text, so the
                                // colour reflects the stored or typed code.
                                BAR_CODE();
                                // Called after every tax field above is set, so the recalculation
                                // sees the loaded product.
                                Interface_Compras.Tributos();
                                // Fields are enabled before focus is requested so the quantity
                                // field can accept it.
                                Class_Habilita_Desabilita_Campos.Habilita_Campos(true);
                                Interface_Compras.txt_produto_quantidade.grabFocus();
                            } else {
                                // No product found: the form is cleared, the captured barcode is
                                // put back and selected so the next keystrokes replace it.
                                Class_Limpar_Campos_Produto.Limpar_Campos_Produto();
                                Interface_Compras.txt_produto_barras.setText(barras);
                                Interface_Compras.txt_produto_barras.selectAll();
                            }
                        }
                    }
                }
            }else{
                // No SQL was built because the mode was unrecognised; the typed barcode is
                // restored and selected, the same as on a miss.
                Interface_Compras.txt_produto_barras.setText(barras);
                Interface_Compras.txt_produto_barras.selectAll();
            }
            // Clears the mode so the next call uses the general filter unless a caller sets it
            // again.
            search = null;
        } catch (SQLException sQLException) {
            // Errors from the outer connection, query or column reads are logged and shown.
            // Execution leaves before the reset, so search keeps its value in that case.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_BUSCA_DIRETA", sQLException.toString());
            IbrOptionpane.Show(null,"Filtro_Produtos error : " + sQLException.toString());
        }
    }
    
    /**
     * Colours the barcode field green when its digits-only text passes
     * Class_Verifica_Bar_Code.Bar_Code in mode 1, and red otherwise. An empty field keeps its
     * current colour.
     */
    private static void BAR_CODE() {
        if (!Interface_Compras.txt_produto_barras.getText().trim().isEmpty()) {
            try {
                // Inner whitespace is removed before testing, so "789 1234" is checked as
                // "7891234". Any non-digit character makes the field red without calling the
                // checker.
                if ((Interface_Compras.txt_produto_barras.getText().trim().replaceAll("\\s+", "")).matches("^[0-9]*$")) {
                    if(Class_Verifica_Bar_Code.Bar_Code(Interface_Compras.txt_produto_barras.getText().trim().replaceAll("\\s+", ""),1)){
                        Interface_Compras.txt_produto_barras.setForeground(Color.decode("#339900"));
                    }else{
                        Interface_Compras.txt_produto_barras.setForeground(Color.RED);
                    }
                } else {
                    Interface_Compras.txt_produto_barras.setForeground(Color.RED);
                }
            } catch (Exception error) {
                // Any exception from the check is logged, shown and printed, and the field colour
                // stays as it was.
                Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_BUSCA_DIRETA", error.toString());
                IbrOptionpane.Show(null,"BAR_CODE error : " + error.toString());
                error.printStackTrace();
            }
        }
    }
}
