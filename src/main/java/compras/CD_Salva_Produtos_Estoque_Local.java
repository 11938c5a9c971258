/*
 * Writes the product rows of the purchase screen's table into the PRODUTOS table through one
 * shared static connection. Salvar_Produtos_Estoque walks each row of Interface_Compras.Table and
 * parses its cells. It first stores any rows of Interface_Compras.Table_Desm linked to that row,
 * then checks the product code to decide whether to update the existing record or insert a new
 * one. SAVE inserts and returns the generated id, can store a resized PNG photo and raw-material
 * consumption rows, and records the id and quantity in shared lists. UPDATE rewrites the record by
 * code and adds to its stock. The caller must open conn first, and the loop closes it when it
 * finishes.
 */
package compras;

import analise_dados.Class_Save_Erros;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import personalizados.IbrOptionpane;

import variaveis.Class_Variaveis_Compras;

/**
 * Has only static members, and every database step in them goes through the single static conn.
 */
public class CD_Salva_Produtos_Estoque_Local {
    
    /**
     * Shared by every method here. It must already be open when Salvar_Produtos_Estoque starts.
     * That method closes it and sets it to null after the last row, so SAVE, UPDATE or
     * ProductExists called afterwards have no connection until it is assigned again. On the
     * exception path the close is skipped and the field keeps its connection.
     */
    protected static Connection conn;

    /**
     * Returns true when the loop ends without a parse or SQL error escaping to its catch and the
     * most recent UPDATE of a main row succeeded. SAVE results and the UPDATE results for
     * Table_Desm rows never change it. compra_id is passed to SAVE and UPDATE unchanged. With an
     * empty table the loop does nothing, conn is still closed and true is returned.
     */
    protected static boolean Salvar_Produtos_Estoque(Integer compra_id){
        
        // Starts true, so a purchase made only of new products, which all go through SAVE, reports
        // success.
        boolean info = true;
        
        try {
            
            // One iteration per purchase row. The row index i also links this row to its
            // Table_Desm entries through their column 6.
            for(int i = 0; i< Interface_Compras.Table.getRowCount();i++){
                //Início atributos
                String codigo = String.valueOf(Interface_Compras.Table.getValueAt(i, 0));
                // Every cell goes through String.valueOf, so a null cell becomes the text null,
                // not an empty string. Text fields keep that text as is, and numeric fields then
                // fail to parse.
                String barras = String.valueOf(Interface_Compras.Table.getValueAt(i, 1));
                String descricao = String.valueOf(Interface_Compras.Table.getValueAt(i, 2)); 
                String grupo = String.valueOf(Interface_Compras.Table.getValueAt(i, 3));
                String subgrupo = String.valueOf(Interface_Compras.Table.getValueAt(i, 4));
                String marca = String.valueOf(Interface_Compras.Table.getValueAt(i, 5));
                String modelo = String.valueOf(Interface_Compras.Table.getValueAt(i, 6));
                // Columns 73 and 74 are read as cst and cfop, but the SAVE and UPDATE calls below
                // pass cst_saida and cfop_saida from columns 7 and 8 in those parameter positions.
                String cst = String.valueOf(Interface_Compras.Table.getValueAt(i, 73));
                String cfop = String.valueOf(Interface_Compras.Table.getValueAt(i, 74));
                String unidade = String.valueOf(Interface_Compras.Table.getValueAt(i, 9));
                String ncm = String.valueOf(Interface_Compras.Table.getValueAt(i, 10));
                String cest = String.valueOf(Interface_Compras.Table.getValueAt(i, 11));
                // Always 0 for the main row, so its stock change is 0 × qnt_caixas = 0. SAVE
                // starts the product at 0 stock and UPDATE leaves the current stock as it is.
                Double quantidade = 0.00;
                // Numeric cells are parsed after the comma is swapped for a dot, so 12,50 gives
                // 12.5. A cell with a thousands separator such as 1.234,50 becomes 1.234.50 and
                // throws NumberFormatException, which ends the whole loop through the outer catch.
                Double custo_unitario = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 13)).replace(",", "."));
                Double valor_venda = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 14)).replace(",", "."));
                Double margem_lucro = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 15)).replace(",", "."));
                Double comissao = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 16)).replace(",", "."));
                // The entry-side ICMS, PIS, COFINS and IPI modalities and rates read here must
                // still parse. The calls below, however, pass the _saida values in the modality
                // and rate positions.
                String mod_icms = String.valueOf(Interface_Compras.Table.getValueAt(i, 17));
                Double aliq_icms = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 18)).replace(",", "."));
                Double bc_icms = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 19)).replace(",", "."));
                Double reducao_icms = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 20)).replace(",", "."));
                Double valor_icms = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 21)).replace(",", "."));
                Double valor_icms_deson = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 22)).replace(",", "."));
                String mod_icms_st = String.valueOf(Interface_Compras.Table.getValueAt(i, 23));
                Double aliq_icms_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 24)).replace(",", "."));
                Double bc_icms_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 25)).replace(",", "."));
                Double reducao_icms_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 26)).replace(",", "."));
                Double valor_icms_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 27)).replace(",", "."));
                Double valor_mva = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 28)).replace(",", "."));
                String mod_cofins = String.valueOf(Interface_Compras.Table.getValueAt(i, 29));
                Double aliq_cofins = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 30)).replace(",", "."));
                Double bc_cofins = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 31)).replace(",", "."));
                Double valor_cofins =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 32)).replace(",", "."));
                Double aliq_cofins_st =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 33)).replace(",", "."));
                Double bc_cofins_st =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 34)).replace(",", "."));
                Double valor_cofins_st =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 35)).replace(",", "."));
                String mod_pis = String.valueOf(Interface_Compras.Table.getValueAt(i, 36));
                Double aliq_pis = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 37)).replace(",", "."));
                Double bc_pis = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 38)).replace(",", "."));
                Double valor_pis =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 39)).replace(",", "."));
                Double aliq_pis_st =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 40)).replace(",", "."));
                Double bc_pis_st =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 41)).replace(",", "."));
                Double valor_pis_st =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 42)).replace(",", "."));
                String mod_ipi = String.valueOf(Interface_Compras.Table.getValueAt(i, 43));
                Double aliq_ipi = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 44)).replace(",", "."));
                Double bc_ipi = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 45)).replace(",", "."));
                Double valor_ipi = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 46)).replace(",", "."));
                Double aliq_ipi_st =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 47)).replace(",", "."));
                Double bc_ipi_st =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 48)).replace(",", "."));
                Double valor_ipi_st =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 49)).replace(",", "."));
                String classe_ipi = String.valueOf(Interface_Compras.Table.getValueAt(i, 50));
                String codigo_enq_ipi = String.valueOf(Interface_Compras.Table.getValueAt(i, 51));
                Double valor_frete = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 52)).replace(",", "."));
                Double valor_desconto = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 53)).replace(",", "."));
                Double valor_seguro = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 54)).replace(",", "."));
                Double valor_ii = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 55)).replace(",", "."));
                Double valor_outras_desp = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 56)).replace(",", "."));
                Double valor_tributos = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 57)).replace(",", "."));
                String origem = String.valueOf(Interface_Compras.Table.getValueAt(i, 58));
                String codigo_comb = String.valueOf(Interface_Compras.Table.getValueAt(i, 59));
                String numero_lote = String.valueOf(Interface_Compras.Table.getValueAt(i, 60));
                String data_vencimento = String.valueOf(Interface_Compras.Table.getValueAt(i, 61));
                Double valor_venda_2 = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 62)).replace(",", "."));
                Double valor_venda_3 = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 63)).replace(",", "."));
                Double valor_venda_4 = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 64)).replace(",", "."));
                Double valor_venda_5 = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 65)).replace(",", "."));
                String inf_add = String.valueOf(Interface_Compras.Table.getValueAt(i, 66));
                // Path of an image file that SAVE loads. Blank text or the text null leaves the
                // photo column NULL.
                String local_image = String.valueOf(Interface_Compras.Table.getValueAt(i, 67));
                String produto_mp_id = String.valueOf(Interface_Compras.Table.getValueAt(i, 69));
                // Both values hold lists joined with " <> ". SAVE splits them and pairs them by
                // position, so the n-th id goes with the n-th quantity.
                String produto_mp_qnt = String.valueOf(Interface_Compras.Table.getValueAt(i, 71));
                String dias_vencimento = String.valueOf(Interface_Compras.Table.getValueAt(i, 72));
                String cst_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 7));
                String cfop_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 8));
                String mod_icms_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 75));
                // aliq_icms_saida and aliq_icms_st_saida stay text here. SAVE and UPDATE parse
                // them with Integer.parseInt and store the value plus one, so they must be whole
                // numbers without spaces.
                String aliq_icms_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 76));
                Double reducao_icms_saida =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 77)).replace(",", "."));
                String mod_icms_st_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 78));
                String aliq_icms_st_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 79));
                Double reducao_icms_st_saida =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 80)).replace(",", "."));
                Double valor_mva_saida =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 81)).replace(",", "."));
                String mod_cofins_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 86));
                Double aliq_cofins_saida =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 87)).replace(",", "."));
                String mod_pis_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 88));
                Double aliq_pis_saida =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 89)).replace(",", "."));
                String mod_ipi_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 82));
                Double aliq_ipi_saida =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 83)).replace(",", "."));
                String classe_ipi_saida =  String.valueOf(Interface_Compras.Table.getValueAt(i, 84));
                String codigo_enq_ipi_saida =  String.valueOf(Interface_Compras.Table.getValueAt(i, 85));
                // Only SAVE takes ativo_imobilizado, produto_mp_id and produto_mp_qnt. UPDATE has
                // no parameters for them, so an existing product keeps its stored fixed-asset flag
                // and raw-material rows.
                String ativo_imobilizado =  String.valueOf(Interface_Compras.Table.getValueAt(i, 90));
                String tipo_producao =  String.valueOf(Interface_Compras.Table.getValueAt(i, 99));
                Double vBCUFDest =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 91)).replace(",", "."));
                Double pFCPUFDest =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 92)).replace(",", "."));
                Double vFCPUFDest =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 93)).replace(",", "."));
                Double pICMSInterPart =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 94)).replace(",", "."));
                Double pICMSUFDest =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 95)).replace(",", "."));
                Double vICMSUFDest =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 96)).replace(",", "."));
                Double pICMSInter =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 97)).replace(",", "."));
                Double vICMSUFRemet =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 98)).replace(",", "."));
                String und_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 100)).replace(",", ".");
                // Defaults used when und_saida is blank: one unit per box and no fractional value.
                // With these, SAVE and UPDATE use custo_unitario as the current cost and store 0
                // as the box value.
                Double qnt_caixas = 1.00;
                Double valor_fracionado = 0.00;
                // The promotion quantity and value are passed straight through and stored as given
                // by both SAVE and UPDATE.
                Double qnt_promo =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 103)).replace(",", "."));
                Double valor_promo =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 104)).replace(",", "."));
                
                // Box quantity and fractional value are read only when an output unit is set.
                // Otherwise the defaults above stand and cells 101 and 102 are never parsed.
                if(!und_saida.trim().isEmpty()){
                    qnt_caixas =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 101)).replace(",", "."));
                    valor_fracionado =  Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 102)).replace(",", "."));
                }
                //Pega produto composto
                if(Interface_Compras.Table_Desm.getRowCount() > 0){
                    // Scans every Table_Desm row for each purchase row, matching column 6 against
                    // the row index as text. For example, rows whose column 6 holds 2 belong to
                    // purchase row i = 2. The size check above only skips the scan when Table_Desm
                    // is empty.
                    for (int d = 0; d < Interface_Compras.Table_Desm.getRowCount(); d++) {
                        if(String.valueOf(i).equals(String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 6)))){
                            String produto_id_desm = String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 0));
                            String codigo_desm = String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 1));
                            String barras_desm = String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 2));
                            String descricao_desm = String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 3));
                            // Each component has its own code, barcode, description, quantity and
                            // price. Every other value, including group, unit, cost and tax
                            // settings, comes from the parent purchase row.
                            Double quantidade_desm = Double.parseDouble(String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 4)).replace(",", "."));
                            Double valor_venda_desm = Double.parseDouble(String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 5)).replace(",", "."));                            
                            // A non-blank id in column 0 means the component already exists, so it
                            // is updated by codigo_desm and its stock grows by quantidade_desm ×
                            // 1. A null cell becomes the text null and also takes this path. The
                            // UPDATE result is not used, so a component failure leaves info
                            // unchanged.
                            if(!produto_id_desm.trim().isEmpty()){
                                if(UPDATE(compra_id, codigo_desm, barras_desm, descricao_desm, grupo, subgrupo, marca, modelo, cst_saida, cfop_saida, unidade, ncm, cest, quantidade_desm, custo_unitario, valor_venda_desm, margem_lucro, comissao, mod_icms_saida, aliq_icms_saida, bc_icms, reducao_icms_saida, valor_icms, valor_icms_deson, mod_icms_st_saida, aliq_icms_st_saida, bc_icms_st, reducao_icms_st_saida, valor_icms_st, valor_mva_saida, mod_cofins_saida, aliq_cofins_saida, bc_cofins, valor_cofins, aliq_cofins_st, bc_cofins_st, valor_cofins_st, mod_pis_saida, aliq_pis_saida, bc_pis, valor_pis, aliq_pis_st, bc_pis_st, valor_pis_st, mod_ipi_saida, aliq_ipi_saida, bc_ipi, valor_ipi, aliq_ipi_st, bc_ipi_st, valor_ipi_st, classe_ipi_saida, codigo_enq_ipi_saida, valor_frete, valor_desconto, valor_seguro, valor_ii, valor_outras_desp, valor_tributos, origem, codigo_comb, numero_lote, data_vencimento, valor_venda_2, valor_venda_3, valor_venda_4, valor_venda_5, inf_add, local_image, dias_vencimento, custo_unitario, tipo_producao, und_saida, 1.00, valor_fracionado, qnt_promo, valor_promo)){
                                }
                            }else{
                                // Otherwise the component is inserted as a new product, starting
                                // with quantidade_desm as stock and carrying the parent's
                                // raw-material lists. qnt_caixas is fixed at 1.00 here, while
                                // valor_fracionado still comes from the parent.
                                SAVE(compra_id, codigo_desm, barras_desm, descricao_desm, grupo, subgrupo, marca, modelo, cst_saida, cfop_saida, unidade, ncm, cest, quantidade_desm, custo_unitario, valor_venda_desm, margem_lucro, comissao, mod_icms_saida, aliq_icms_saida, bc_icms, reducao_icms_saida, valor_icms, valor_icms_deson, mod_icms_st_saida, aliq_icms_st_saida, bc_icms_st, reducao_icms_st_saida, valor_icms_st, valor_mva_saida, mod_cofins_saida, aliq_cofins_saida, bc_cofins, valor_cofins, aliq_cofins_st, bc_cofins_st, valor_cofins_st, mod_pis_saida, aliq_pis_saida, bc_pis, valor_pis, aliq_pis_st, bc_pis_st, valor_pis_st, mod_ipi_saida, aliq_ipi_saida, bc_ipi, valor_ipi, aliq_ipi_st, bc_ipi_st, valor_ipi_st, classe_ipi_saida, codigo_enq_ipi_saida, valor_frete, valor_desconto, valor_seguro, valor_ii, valor_outras_desp, valor_tributos, origem, codigo_comb, numero_lote, data_vencimento, valor_venda_2, valor_venda_3, valor_venda_4, valor_venda_5, inf_add, local_image, produto_mp_id, produto_mp_qnt, dias_vencimento, custo_unitario, ativo_imobilizado, tipo_producao, und_saida, 1.00, valor_fracionado, qnt_promo, valor_promo);
                            }
                            // quantidade is already 0 here and stays 0 for the parent row's own
                            // write below.
                            quantidade = 0.00;
                        }
                    }
                }
                //Fim produto composto
                //Verifica produto atualiza ou salva
                if(ProductExists(codigo) == true){
                    // Existence is decided by product code alone. An existing product is rewritten
                    // and its stock rises by quantidade × qnt_caixas, which is 0 here. This call's
                    // result becomes the method's result.
                    info = UPDATE(compra_id, codigo, barras, descricao, grupo, subgrupo, marca, modelo, cst_saida, cfop_saida, unidade, ncm, cest, quantidade, custo_unitario, valor_venda, margem_lucro, comissao, mod_icms_saida, aliq_icms_saida, bc_icms, reducao_icms_saida, valor_icms, valor_icms_deson, mod_icms_st_saida, aliq_icms_st_saida, bc_icms_st, reducao_icms_st_saida, valor_icms_st, valor_mva_saida, mod_cofins_saida, aliq_cofins_saida, bc_cofins, valor_cofins, aliq_cofins_st, bc_cofins_st, valor_cofins_st, mod_pis_saida, aliq_pis_saida, bc_pis, valor_pis, aliq_pis_st, bc_pis_st, valor_pis_st, mod_ipi_saida, aliq_ipi_saida, bc_ipi, valor_ipi, aliq_ipi_st, bc_ipi_st, valor_ipi_st, classe_ipi_saida, codigo_enq_ipi_saida, valor_frete, valor_desconto, valor_seguro, valor_ii, valor_outras_desp, valor_tributos, origem, codigo_comb, numero_lote, data_vencimento, valor_venda_2, valor_venda_3, valor_venda_4, valor_venda_5, inf_add, local_image, dias_vencimento, custo_unitario, tipo_producao, und_saida, qnt_caixas, valor_fracionado, qnt_promo, valor_promo);
                }else{
                    // New codes are inserted with stock 0. The returned id is not used here, but
                    // SAVE records the id and a quantity of 0 in Class_Variaveis_Compras itself.
                    // When ProductExists hit an exception it returned false, so that row also
                    // lands here.
                    SAVE(compra_id, codigo, barras, descricao, grupo, subgrupo, marca, modelo, cst_saida, cfop_saida, unidade, ncm, cest, quantidade, custo_unitario, valor_venda, margem_lucro, comissao, mod_icms_saida, aliq_icms_saida, bc_icms, reducao_icms_saida, valor_icms, valor_icms_deson, mod_icms_st_saida, aliq_icms_st_saida, bc_icms_st, reducao_icms_st_saida, valor_icms_st, valor_mva_saida, mod_cofins_saida, aliq_cofins_saida, bc_cofins, valor_cofins, aliq_cofins_st, bc_cofins_st, valor_cofins_st, mod_pis_saida, aliq_pis_saida, bc_pis, valor_pis, aliq_pis_st, bc_pis_st, valor_pis_st, mod_ipi_saida, aliq_ipi_saida, bc_ipi, valor_ipi, aliq_ipi_st, bc_ipi_st, valor_ipi_st, classe_ipi_saida, codigo_enq_ipi_saida, valor_frete, valor_desconto, valor_seguro, valor_ii, valor_outras_desp, valor_tributos, origem, codigo_comb, numero_lote, data_vencimento, valor_venda_2, valor_venda_3, valor_venda_4, valor_venda_5, inf_add, local_image, produto_mp_id, produto_mp_qnt, dias_vencimento, custo_unitario, ativo_imobilizado, tipo_producao, und_saida, qnt_caixas, valor_fracionado, qnt_promo, valor_promo);
                }
                //Fim verifica produto atualiza ou salva
            }
            
            // Reached only when every row got through without a NumberFormatException or
            // SQLException escaping here. After this close, the caller must open a new connection
            // before the next call.
            conn.close();
            conn = null; 
        
        } catch (NumberFormatException | SQLException ex) {
            // A parse or SQL error from the loop stops it at the current row. Rows written in
            // earlier iterations, and components already written for this row, are not undone
            // here. The error is printed, logged under the COMPRAS module name and shown in a
            // dialog.
            ex.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_ESTOQUE_LOCAL", ex.toString());
            IbrOptionpane.Show(null, "Salvar_Produtos_Estoque error : "+ex.toString());
            info = false;
        }
        
        // Single return point for both paths. The value is false only after an error escaped the
        // loop or the last main-row UPDATE returned false.
        return info;
    }
    
    /**
     * Inserts one product and returns its new PRODUTO_ID, or 0 when the insert fails or returns no
     * row. SQL, parse and image-write errors are logged and shown here rather than rethrown, so a
     * caller sees only the 0.
     */
    protected static Integer SAVE(Integer ID_COMPRA,String codigo,String barras,String descricao,String grupo,String subgrupo,String marca,String modelo,String cst,String cfop,String unidade,String ncm,String cest,Double quantidade,Double custo_unitario,Double valor_venda,Double margem_lucro,Double comissao,String mod_icms,String aliq_icms,Double bc_icms,Double reducao_icms,Double valor_icms,Double valor_icms_deson,String mod_icms_st,String aliq_icms_st,Double bc_icms_st,Double reducao_icms_st,Double valor_icms_st,Double valor_mva,String mod_cofins,Double aliq_cofins,Double bc_cofins,Double valor_cofins,Double aliq_cofins_st,Double bc_cofins_st,Double valor_cofins_st,String mod_pis,Double aliq_pis,Double bc_pis,Double valor_pis,Double aliq_pis_st,Double bc_pis_st,Double valor_pis_st,String mod_ipi,Double aliq_ipi,Double bc_ipi,Double valor_ipi,Double aliq_ipi_st,Double bc_ipi_st,Double valor_ipi_st, String classe_ipi, String codigo_enq_ipi, Double valor_frete, Double valor_desconto, Double valor_seguro, Double valor_ii, Double valor_outras_desp, Double valor_tributos, String origem, String codigo_comb, String numero_lote, String data_vencimento, Double valor_venda_2, Double valor_venda_3, Double valor_venda_4, Double valor_venda_5, String inf_add, String local_image, String produto_mp_id, String produto_mp_qnt, String dias_vencimento, Double custo_atual, String ativo_imobiliizado, String tipo_producao, String und_saida, Double qnt_caixas, Double valor_fracionado, Double qnt_promo, Double valor_promo){
    
        // Stays 0 unless the insert returns a row. The raw-material step below runs only for a
        // positive id.
        Integer id = 0;
           
        try {
            
            // The insert lists 50 columns with 50 placeholders, bound by position below. Adding a
            // column means adding a placeholder and shifting every later index. RETURNING
            // PRODUTO_ID makes the insert yield a result set, which is why it runs with
            // executeQuery.
            try (PreparedStatement Pstmt = conn.prepareStatement("insert into PRODUTOS "
                    + "(PRODUTO_CODIGO,PRODUTO_BARRAS,PRODUTO_DESCRICAO,PRODUTO_MARCA,"
                    + "PRODUTO_MODELO,PRODUTO_GRUPO,PRODUTO_SUBGRUPO,PRODUTO_ESTOQUE,"
                    + "PRODUTO_ESTOQUE_MIN,PRODUTO_UND,PRODUTO_NCM,PRODUTO_CEST,PRODUTO_CST,"
                    + "PRODUTO_CFOP,PRODUTO_MVA,PRODUTO_COMISSAO,PRODUTO_VAL_VENDA,"
                    + "PRODUTO_VAL_VENDA_2,PRODUTO_VAL_VENDA_3,PRODUTO_VAL_VENDA_4,PRODUTO_VAL_VENDA_5,"
                    + "PRODUTO_FOTO,PRODUTO_MOD_ICMS,PRODUTO_MOD_ICMSST,PRODUTO_ALIQ_ICMS,"
                    + "PRODUTO_ALIQ_ICMSST,PRODUTO_RED_ICMS,PRODUTO_RED_ICMSST,PRODUTO_MOD_PIS,"
                    + "PRODUTO_ALIQ_PIS,PRODUTO_ALIQ_PISST,PRODUTO_MOD_COFINS,"
                    + "PRODUTO_ALIQ_COFINS,PRODUTO_ALIQ_COFINSST,PRODUTO_MOD_IPI,"
                    + "PRODUTO_ALIQ_IPI,PRODUTO_ALIQ_IPIST,PRODUTO_CLASSE_IPI,"
                    + "PRODUTO_CODIGO_IPI,PRODUTO_INF_ADD,PRODUTO_VENCIMENTO_DIAS,"
                    + "PRODUTO_CUSTO_ATUAL,PRODUTO_ATIVO_IMOBILIZADO,PRODUTO_TIPO_PRODUCAO,"
                    + "PRODUTO_REPLICADO,PRODUTO_QNT_CAIXA,PRODUTO_VAL_CAIXA,"
                    + "PRODUTO_QNT_PROMO,PRODUTO_VAL_PROMO,PRODUTO_MOBILE) "
                    + "values("
                    + "?,?,?,?,"
                    + "?,?,?,?,"
                    + "?,?,"
                    + "?,?,?,?,"
                    + "?,?,?,?,?,"
                    + "?,?,?,?,?,"
                    + "?,?,?,?,"
                    + "?,?,?,?,"
                    + "?,?,?,?,"
                    + "?,?,?,?,"
                    + "?,?,?,?,"
                    + "?,?,?,?,"
                    + "?,?)"
                    + " returning PRODUTO_ID")){                  
                    // A non-blank output unit replaces unidade before binding, so a box product is
                    // stored with its output unit.
                    if(!und_saida.trim().isEmpty()){
                        unidade = und_saida;
                    }    

                    Pstmt.setString(1, codigo);
                    Pstmt.setString(2, barras);
                    Pstmt.setString(3, descricao);
                    Pstmt.setString(4, marca);
                    Pstmt.setString(5, modelo);                

                    // Group and subgroup are integer ids. Blank gives SQL NULL, and anything else
                    // must parse as an int or the insert is abandoned with NumberFormatException.
                    if(!grupo.trim().isEmpty()){
                        Pstmt.setInt(6, Integer.parseInt(grupo));
                    }else{
                        Pstmt.setNull(6, Types.INTEGER);
                    }

                    if(!subgrupo.trim().isEmpty()){
                        Pstmt.setInt(7, Integer.parseInt(subgrupo));
                    }else{
                        Pstmt.setNull(7, Types.INTEGER);
                    }   

                    // Starting stock is quantidade × qnt_caixas, e.g. 2 boxes × 12 per box = 24.
                    // Main purchase rows pass quantidade 0, so they start at 0.
                    Pstmt.setDouble(8, (quantidade*qnt_caixas));
                    // Minimum stock always starts at 0 for a new product.
                    Pstmt.setDouble(9, 0.00);
                    // The unit is stored as an integer id, so unidade or und_saida must be numeric
                    // text. The null text from an empty cell throws here.
                    Pstmt.setInt(10, Integer.parseInt(unidade));
                    Pstmt.setString(11, ncm);
                    Pstmt.setString(12, cest);

                    // A CST shorter than 3 characters after trimming is stored as NULL; otherwise
                    // its id is looked up through Class_Salva_Produtos_Retorna_CST_ID. CFOP below
                    // follows the same rule with a 4-character minimum.
                    if(cst.trim().length() >= 3){
                        Pstmt.setInt(13, Class_Salva_Produtos_Retorna_CST_ID.RETURN_CST_ID(cst));
                    }else{
                        Pstmt.setNull(13, Types.INTEGER);
                    }
                        
                    if(cfop.trim().length() >= 4){
                        Pstmt.setInt(14, Class_Salva_Produtos_Retorna_CFOP_ID.RETURN_CFOP_ID(cfop));
                    }else{
                        Pstmt.setNull(14, Types.INTEGER);
                    }
                    
                    Pstmt.setDouble(15, valor_mva);
                    Pstmt.setDouble(16, comissao);    
                    //Valor Preço - define preço
                    Pstmt.setDouble(17, valor_venda);
                    Pstmt.setDouble(18, valor_venda_2);
                    Pstmt.setDouble(19, valor_venda_3);
                    Pstmt.setDouble(20, valor_venda_4);
                    Pstmt.setDouble(21, valor_venda_5);    
                    //Valor preço

                    if (local_image != null && !local_image.equals("null")) {

                        // The photo column is filled only when local_image is non-null, is not the
                        // text null and is not blank. Every other case binds SQL NULL in one of
                        // the two else branches.
                        if(!local_image.trim().isEmpty()){

                            // The picture is stretched into a fixed 225 × 180 RGB image, ignoring
                            // its aspect ratio. For example, a 900 × 600 source is scaled by 0.25
                            // across and 0.3 down.
                            BufferedImage image = new BufferedImage(225, 180, BufferedImage.TYPE_INT_RGB);                            
                            ImageIcon sua_imagem = new ImageIcon(local_image);

                            image.getGraphics().drawImage(sua_imagem.getImage(), 0, 0, 225, 180, 0, 0, sua_imagem.getIconWidth(), sua_imagem.getIconHeight(), null);
                            // The blob is created on conn and filled with PNG bytes. The
                            // try-with-resources closes the stream before setBlob, so the data is
                            // complete when bound. An IOException from writing goes to the
                            // method's outer catch.
                            Blob blob = conn.createBlob();

                            try (OutputStream out = blob.setBinaryStream(1)) {
                                ImageIO.write(image, "png", out);
                            }

                            Pstmt.setBlob(22, blob);

                        }else{
                            Pstmt.setNull(22, Types.BLOB);
                        }    

                    }else{
                        Pstmt.setNull(22, Types.BLOB);
                    }

                    // A modality id is stored only when its text parses to a positive int; 0 and
                    // blank both give NULL. The parse runs on the untrimmed text, so surrounding
                    // spaces throw NumberFormatException and abandon the insert. PIS, COFINS and
                    // IPI below use the same rule.
                    if(mod_icms.trim().length() >= 1 && (Integer.parseInt(mod_icms) > 0)){
                        Pstmt.setInt(23, Integer.parseInt(mod_icms));
                    }else{
                        Pstmt.setNull(23, Types.INTEGER);
                    }
        
                    if(mod_icms_st.trim().length() >= 1 && (Integer.parseInt(mod_icms_st) > 0)){
                        Pstmt.setInt(24, Integer.parseInt(mod_icms_st));
                    }else{
                        Pstmt.setNull(24, Types.INTEGER);
                    }    

                    // Both ICMS rates are stored as the parsed whole number plus one, e.g. text 2
                    // is stored as 3. Blank or decimal text such as 17.5 throws
                    // NumberFormatException. UPDATE applies the same +1.
                    Pstmt.setInt(25, Integer.parseInt(aliq_icms)+1);
                    Pstmt.setInt(26, Integer.parseInt(aliq_icms_st)+1);

                    Pstmt.setDouble(27, reducao_icms);
                    Pstmt.setDouble(28, reducao_icms_st);    
                    
                    if(mod_pis.trim().length() >= 1 && (Integer.parseInt(mod_pis) > 0)){
                        Pstmt.setInt(29, Integer.parseInt(mod_pis));
                    }else{
                        Pstmt.setNull(29, Types.INTEGER);
                    }
    
                    Pstmt.setDouble(30, aliq_pis);
                    Pstmt.setDouble(31, aliq_pis_st);
                
                    if(mod_cofins.trim().length() >= 1 && (Integer.parseInt(mod_cofins) > 0)){
                        Pstmt.setInt(32, Integer.parseInt(mod_cofins));
                    }else{
                        Pstmt.setNull(32, Types.INTEGER);
                    }    

                    Pstmt.setDouble(33, aliq_cofins);
                    Pstmt.setDouble(34, aliq_cofins_st);

                    if(mod_ipi.trim().length() >= 1 && (Integer.parseInt(mod_ipi) > 0)){
                        Pstmt.setInt(35, Integer.parseInt(mod_ipi));
                    }else{
                        Pstmt.setNull(35, Types.INTEGER);
                    }    

                    Pstmt.setDouble(36, aliq_ipi);
                    Pstmt.setDouble(37, aliq_ipi_st);
                    Pstmt.setString(38, classe_ipi);
                    Pstmt.setString(39, codigo_enq_ipi);    

                    Pstmt.setString(40, inf_add);
                    
                    // Blank expiry days are stored as 0; any other text must be a whole number.
                    if(dias_vencimento.trim().isEmpty()){
                        dias_vencimento = "0";
                    }
                    Pstmt.setInt(41, Integer.parseInt(dias_vencimento));
                    // With a positive valor_fracionado, PRODUTO_CUSTO_ATUAL gets valor_fracionado
                    // and PRODUTO_VAL_CAIXA at index 47 gets custo_atual. Otherwise custo_atual is
                    // the current cost and the box value is valor_fracionado itself. Example: 1.50
                    // and 18.00 store 1.50 and 18.00, while 0 and 18.00 store 18.00 and 0.00.
                    if(valor_fracionado > 0.00){
                        Pstmt.setDouble(42, valor_fracionado);
                    }else{
                        Pstmt.setDouble(42, custo_atual);
                    }
                    Pstmt.setString(43, ativo_imobiliizado);
                    Pstmt.setString(44, tipo_producao);
                    // Every new product starts with PRODUTO_REPLICADO as NULL and PRODUTO_MOBILE,
                    // at index 50, as S.
                    Pstmt.setNull(45, Types.CHAR);
                    Pstmt.setDouble(46, qnt_caixas);
                    
                    if(valor_fracionado > 0.00){
                        Pstmt.setDouble(47, custo_atual);
                    }else{
                        Pstmt.setDouble(47, valor_fracionado);
                    }
                    
                    Pstmt.setDouble(48, qnt_promo);
                    Pstmt.setDouble(49, valor_promo);
                    Pstmt.setString(50, "S");
                    
                    // executeQuery returns the generated id. The result set is closed together
                    // with Pstmt when the try block ends.
                    ResultSet rs = Pstmt.executeQuery();  
                    
                    if (rs.next()) {                     
                        id = rs.getInt(1);

                        // The quantity is truncated, not rounded, e.g. 2.9 becomes 2. The id and
                        // the quantity are appended at the same position of the two lists in
                        // Class_Variaveis_Compras, so readers must take them pairwise. These lists
                        // grow with every successful insert and are not cleared here.
                        int Quantidade = (int) quantidade.doubleValue();
                        Class_Variaveis_Compras.List_Produtos_Etiquetas.add(id);
                        Class_Variaveis_Compras.List_Produtos_Qnt_Etiquetas.add(Quantidade);
                    }                    
                }  
            //Produto fabricado consome matéria-prima
            if(id > 0){
                // Runs only after a successful insert with a non-blank id list. Both lists are
                // split on " <> " and paired by index, e.g. ids 12 <> 15 with quantities 2 <> 0,5
                // insert (id, 12, 2.0) and (id, 15, 0.5). A blank id entry is skipped together
                // with the quantity at the same index. produto_mp_qnt needs at least as many
                // entries as produto_mp_id.
                if(!produto_mp_id.trim().isEmpty()){
                    try (PreparedStatement P_mp = conn.prepareStatement("insert into PRODUTOS_CONSUMO_MATERIA(PRODUTO_CONS_MAT_PROD, PRODUTO_CONS_MAT_MP, PRODUTO_CONS_MAT_QNT) values(?,?,?)");){
                        String[] array1 = produto_mp_id.split(" <> ");
                        String[] array2 = produto_mp_qnt.split(" <> ");
                        for (int i = 0; i < array1.length; i++) {

                            if(!array1[i].trim().isEmpty()){
                                P_mp.setInt(1, id);
                                P_mp.setInt(2, Integer.parseInt(array1[i].trim()));
                                P_mp.setDouble(3, Double.parseDouble(array2[i].trim().replace(",", ".")));
                                // Each pair is inserted at once. A parse error part-way keeps the
                                // earlier pairs and ends the loop through the outer catch, while
                                // the product row stays inserted and its id is still returned.
                                P_mp.execute();
                            }

                        }
                    }                
                }
            }
            
        } catch (SQLException | NumberFormatException | IOException ex) {
            // A failure before the insert returns 0; a failure in the raw-material step returns
            // the id already created.
            Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_ESTOQUE_LOCAL", ex.toString());
            IbrOptionpane.Show(null, "Save error : "+ex.toString());
            ex.printStackTrace();
        }
        
        return id;
    }

    //Update
    private static boolean UPDATE(Integer ID_COMPRA,String codigo,String barras,String descricao,String grupo,String subgrupo,String marca,String modelo,String cst,String cfop,String unidade,String ncm,String cest,Double quantidade,Double custo_unitario,Double valor_venda,Double margem_lucro,Double comissao,String mod_icms,String aliq_icms,Double bc_icms,Double reducao_icms,Double valor_icms,Double valor_icms_deson,String mod_icms_st,String aliq_icms_st,Double bc_icms_st,Double reducao_icms_st,Double valor_icms_st,Double valor_mva,String mod_cofins,Double aliq_cofins,Double bc_cofins,Double valor_cofins,Double aliq_cofins_st,Double bc_cofins_st,Double valor_cofins_st,String mod_pis,Double aliq_pis,Double bc_pis,Double valor_pis,Double aliq_pis_st,Double bc_pis_st,Double valor_pis_st,String mod_ipi,Double aliq_ipi,Double bc_ipi,Double valor_ipi,Double aliq_ipi_st,Double bc_ipi_st,Double valor_ipi_st, String classe_ipi, String codigo_enq_ipi, Double valor_frete, Double valor_desconto, Double valor_seguro, Double valor_ii, Double valor_outras_desp, Double valor_tributos, String origem, String codigo_comb, String numero_lote, String data_vencimento, Double valor_venda_2, Double valor_venda_3, Double valor_venda_4, Double valor_venda_5, String inf_add, String local_image, String dias_vencimento, Double custo_atual, String tipo_producao, String und_saida, Double qnt_caixas, Double valor_fracionado, Double qnt_promo, Double valor_promo){
                
        // Rewrites the product whose PRODUTO_CODIGO equals codigo. Returns true when executeUpdate
        // runs without an SQL or parse error, even if no row matched. The photo, minimum stock,
        // fixed-asset flag and mobile flag are not in the statement, so an existing product keeps
        // them.
        boolean info = false;
        
        try {
            
            // 47 placeholders bound by position. The order differs from SAVE, with the ICMS rates
            // at 39 and 40 here, so indexes cannot be copied between the two. PRODUTO_CODIGO is
            // set to the same code it is matched on.
            try (PreparedStatement Pstmt = conn.prepareStatement("update PRODUTOS set "
                + "PRODUTO_ESTOQUE=?, PRODUTO_CODIGO=?, PRODUTO_BARRAS=?, PRODUTO_DESCRICAO=?, "
                + "PRODUTO_MARCA=?, PRODUTO_MODELO=?, PRODUTO_GRUPO=?, "
                + "PRODUTO_SUBGRUPO=?, PRODUTO_UND=?, PRODUTO_NCM=?, "
                + "PRODUTO_CEST=?, PRODUTO_CST=?, PRODUTO_CFOP=?, "
                + "PRODUTO_MVA=?, PRODUTO_COMISSAO=?, PRODUTO_VAL_VENDA=?, "
                + "PRODUTO_VAL_VENDA_2=?, PRODUTO_VAL_VENDA_3=?, PRODUTO_VAL_VENDA_4=?, "
                + "PRODUTO_VAL_VENDA_5=?, PRODUTO_MOD_ICMS=?, PRODUTO_MOD_ICMSST=?, "
                + "PRODUTO_RED_ICMS=?, PRODUTO_RED_ICMSST=?, PRODUTO_MOD_PIS=?, "
                + "PRODUTO_ALIQ_PIS=?, PRODUTO_ALIQ_PISST=?, PRODUTO_MOD_COFINS=?, "
                + "PRODUTO_ALIQ_COFINS=?, PRODUTO_ALIQ_COFINSST=?, PRODUTO_MOD_IPI=?, "
                + "PRODUTO_ALIQ_IPI=?, PRODUTO_ALIQ_IPIST=?, PRODUTO_CLASSE_IPI=?, "
                + "PRODUTO_CODIGO_IPI=?, PRODUTO_INF_ADD=?, PRODUTO_VENCIMENTO_DIAS=?, "
                + "PRODUTO_CUSTO_ATUAL=?, PRODUTO_ALIQ_ICMS=?, PRODUTO_ALIQ_ICMSST=?, "
                + "PRODUTO_TIPO_PRODUCAO=?, PRODUTO_REPLICADO=?, PRODUTO_QNT_CAIXA=?, "
                + "PRODUTO_VAL_CAIXA=?, PRODUTO_QNT_PROMO=?, PRODUTO_VAL_PROMO=? where PRODUTO_CODIGO=?")){
                    if(!und_saida.trim().isEmpty()){
                        unidade = und_saida;
                    }
                    // New stock is the current stock read through
                    // Class_Salva_Produtos_Get_Estoque_Local plus quantidade × qnt_caixas, e.g. 10
                    // in stock plus 3 boxes × 12 gives 46. The read happens as a separate step
                    // before this statement runs.
                    Pstmt.setDouble(1, (Class_Salva_Produtos_Get_Estoque_Local.RETURN_ESTOQUE(codigo) + (quantidade*qnt_caixas)));
                    Pstmt.setString(2, codigo);
                    Pstmt.setString(3, barras);
                    Pstmt.setString(4, descricao);
                    Pstmt.setString(5, marca);
                    Pstmt.setString(6, modelo);

                    if(!grupo.trim().isEmpty()){
                        Pstmt.setInt(7, Integer.parseInt(grupo));
                    }else{
                        Pstmt.setNull(7, Types.INTEGER);
                    }
                    if(!subgrupo.trim().isEmpty()){
                        Pstmt.setInt(8, Integer.parseInt(subgrupo));
                    }else{
                        Pstmt.setNull(8, Types.INTEGER);
                    }    

                    // As in SAVE, the unit must be a numeric id, and a non-blank und_saida has
                    // already replaced unidade.
                    Pstmt.setInt(9, Integer.parseInt(unidade));
                    Pstmt.setString(10, ncm);
                    Pstmt.setString(11, cest);

                    // CST and CFOP follow the SAVE rules: NULL below 3 and 4 trimmed characters,
                    // otherwise an id looked up through the helper classes.
                    if(cst.trim().length() >= 3){
                        Pstmt.setInt(12, Class_Salva_Produtos_Retorna_CST_ID.RETURN_CST_ID(cst));
                    }else{
                        Pstmt.setNull(12, Types.INTEGER);
                    }

                    if(cfop.trim().length() >= 4){
                        Pstmt.setInt(13, Class_Salva_Produtos_Retorna_CFOP_ID.RETURN_CFOP_ID(cfop));
                    }else{
                        Pstmt.setNull(13, Types.INTEGER);
                    }

                    Pstmt.setDouble(14, valor_mva);
                    Pstmt.setDouble(15, comissao);

                    //Valor Preço - define preço
                    Pstmt.setDouble(16, valor_venda);
                    Pstmt.setDouble(17, valor_venda_2);
                    Pstmt.setDouble(18, valor_venda_3);
                    Pstmt.setDouble(19, valor_venda_4);
                    Pstmt.setDouble(20, valor_venda_5);        
                    
                    //Valor preço
                    if(mod_icms.trim().length() >= 1 && (Integer.parseInt(mod_icms) > 0)){
                        // Modalities follow the SAVE rule: a positive parsed int is stored, 0 or
                        // blank become NULL, and untrimmed spaces throw.
                        Pstmt.setInt(21, Integer.parseInt(mod_icms));
                    }else{
                        Pstmt.setNull(21, Types.INTEGER);
                    }

                    if(mod_icms_st.trim().length() >= 1 && (Integer.parseInt(mod_icms_st) > 0)){
                        Pstmt.setInt(22, Integer.parseInt(mod_icms_st));
                    }else{
                        Pstmt.setNull(22, Types.INTEGER);
                    }    

                    Pstmt.setDouble(23, reducao_icms);
                    Pstmt.setDouble(24, reducao_icms_st);    

                    if(mod_pis.trim().length() >= 1 && (Integer.parseInt(mod_pis) > 0)){
                        Pstmt.setInt(25, Integer.parseInt(mod_pis));
                    }else{
                        Pstmt.setNull(25, Types.INTEGER);
                    }

                    Pstmt.setDouble(26, aliq_pis);
                    Pstmt.setDouble(27, aliq_pis_st);

                    if(mod_cofins.trim().length() >= 1 && (Integer.parseInt(mod_cofins) > 0)){
                        Pstmt.setInt(28, Integer.parseInt(mod_cofins));
                    }else{
                        Pstmt.setNull(28, Types.INTEGER);
                    }    

                    Pstmt.setDouble(29, aliq_cofins);
                    Pstmt.setDouble(30, aliq_cofins_st);

                    if(mod_ipi.trim().length() >= 1 && (Integer.parseInt(mod_ipi) > 0)){
                        Pstmt.setInt(31, Integer.parseInt(mod_ipi));
                    }else{
                        Pstmt.setNull(31, Types.INTEGER);
                    }    

                    Pstmt.setDouble(32, aliq_ipi);
                    Pstmt.setDouble(33, aliq_ipi_st);
                    Pstmt.setString(34, classe_ipi);
                    Pstmt.setString(35, codigo_enq_ipi);    

                    Pstmt.setString(36, inf_add);

                    // Blank expiry days become 0, as in SAVE.
                    if(dias_vencimento.trim().isEmpty()){
                        dias_vencimento = "0";
                    }
                    Pstmt.setInt(37, Integer.parseInt(dias_vencimento));
                    // Same cost rule as SAVE. A positive valor_fracionado becomes the current cost
                    // and custo_atual moves to PRODUTO_VAL_CAIXA at index 44. Otherwise
                    // custo_atual is the current cost and the box value is valor_fracionado.
                    if(valor_fracionado > 0.00){
                        Pstmt.setDouble(38, valor_fracionado);
                    }else{
                        Pstmt.setDouble(38, custo_atual);
                    }
                    
                    // ICMS rates are stored as the parsed value plus one, matching SAVE.
                    Pstmt.setInt(39, Integer.parseInt(aliq_icms)+1);
                    Pstmt.setInt(40, Integer.parseInt(aliq_icms_st)+1);
                    Pstmt.setString(41, tipo_producao);
                    // Each update resets PRODUTO_REPLICADO to NULL.
                    Pstmt.setNull(42, Types.CHAR);
                    Pstmt.setDouble(43, qnt_caixas);
                    
                    if(valor_fracionado > 0.00){
                        Pstmt.setDouble(44, custo_atual);
                    }else{
                        Pstmt.setDouble(44, valor_fracionado);
                    }
                    
                    Pstmt.setDouble(45, qnt_promo);
                    Pstmt.setDouble(46, valor_promo);
                    Pstmt.setString(47, codigo);
                    
                    // The affected row count is not checked, so an unmatched code still reaches
                    // info = true.
                    Pstmt.executeUpdate();
                                        
                    info = true;
                    
                }
             
        } catch (SQLException | NumberFormatException ex) {
            // Any SQL or parse error abandons the update, is reported, and makes the method return
            // false. For a main row, that false becomes the loop's result.
            Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_ESTOQUE_LOCAL", ex.toString());
            IbrOptionpane.Show(null, "Update error : "+ex.toString());
            ex.printStackTrace();
        }
        
        return info;
    }
         
    /**
     * Returns true when at least one PRODUTOS row has this code. Any exception, including one from
     * a null conn, is logged and shown, and false is returned, so the caller then inserts the
     * product.
     */
    private static boolean ProductExists(String codigo){

        boolean info = false;

        try {

                ResultSet rs;
                try (PreparedStatement Pstmt = conn.prepareStatement("select produto_id from produtos where produto_codigo=?")){
                    Pstmt.setString(1, codigo);
                    rs = Pstmt.executeQuery();
                    if (rs.next()) {
                        info = true;
                    }
                    rs.close();
                }

        } catch (Exception ex) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_ESTOQUE_LOCAL", ex.toString());
            IbrOptionpane.Show(null, "ProductExists error : "+ex.toString());
            ex.printStackTrace();
        }  

        return info;

    }
  
}
