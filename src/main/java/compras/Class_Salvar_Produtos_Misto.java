/*
 * Saves every row of the purchase-entry table in Interface_Compras.Table under one purchase id.
 * Each row becomes either a raw-material record or a regular product record, and is either updated
 * in place or inserted as new. Salvar_Produtos_Misto reads each row's cells by column position and
 * sends the row to UPDATE_MP, SAVE_MP, UPDATE or SAVE; it then writes the matching purchase line,
 * and for regular products it also walks Interface_Compras.Table_Desm to save the split-off items
 * linked to that row. All helpers share the static conn borrowed from Class_Salva_Compra, so
 * Salvar_Produtos_Misto must assign it before any helper runs, and it closes it once the loop
 * completes. Through other classes the helpers also write stock totals, per-location stock and,
 * for regular products, lots, and they report failure by logging, showing a dialog and returning
 * false or 0.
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

public class Class_Salvar_Produtos_Misto {
    /**
     * Connection behind every statement in this class. It holds the JVM default null until
     * Salvar_Produtos_Misto copies it from Class_Salva_Compra.conn, and it is set back to null
     * after closing, so SAVE, although reachable from the package, depends on that assignment
     * having been made first.
     */
    protected static Connection conn;
    /**
     * Walks every row of the purchase table and saves it under compra_id. A failed raw-material
     * save stops the loop and returns false. A failed product, purchase or split record save, or
     * an error while the rows are read, also returns false.
     */
    protected static boolean Salvar_Produtos_Misto(Integer compra_id){
        // Starts true and is only ever lowered: each failed step either assigns false or is folded
        // in with &=. One bad regular-product row therefore makes the whole call report false,
        // while the rows after it are still saved.
        boolean info = true;
        try {
            // SAVE, UPDATE, UPDATE_MP and SAVE_MP all use this static field. They work only
            // between this assignment and the close at the end of the loop. The lot and
            // stock-location helpers write on Class_Salva_Produtos_Estoque.conn, the same connection.
            conn = Class_Salva_Compra.conn;
            Class_Salva_Produtos_Estoque.conn = conn;
            // pegar produtos do JTABLE
            for (int i = 0; i < Interface_Compras.Table.getRowCount(); i++){
                // Cells are read by fixed column index, not in index order. String.valueOf turns a
                // null cell into the text "null", which the blank checks below treat as a real
                // value, and which the numeric parses reject with NumberFormatException.
                String codigo = String.valueOf(Interface_Compras.Table.getValueAt(i, 0));
                String barras = String.valueOf(Interface_Compras.Table.getValueAt(i, 1));
                String descricao = String.valueOf(Interface_Compras.Table.getValueAt(i, 2));
                String grupo = String.valueOf(Interface_Compras.Table.getValueAt(i, 3));
                String subgrupo = String.valueOf(Interface_Compras.Table.getValueAt(i, 4));
                String marca = String.valueOf(Interface_Compras.Table.getValueAt(i, 5));
                String modelo = String.valueOf(Interface_Compras.Table.getValueAt(i, 6));
                // The entry CST and CFOP come from columns 73 and 74, and the exit pair from
                // columns 7 and 8. On regular rows the product record gets the exit values, while
                // the purchase line written by Salvar_Produtos_Compra gets these entry values.
                String cst_entrada = String.valueOf(Interface_Compras.Table.getValueAt(i, 73));
                String cfop_entrada = String.valueOf(Interface_Compras.Table.getValueAt(i, 74));
                String unidade = String.valueOf(Interface_Compras.Table.getValueAt(i, 9));
                String ncm = String.valueOf(Interface_Compras.Table.getValueAt(i, 10));
                String cest = String.valueOf(Interface_Compras.Table.getValueAt(i, 11));
                // quantidade and quantidade_original start as the same column-12 value. quantidade
                // may be set to 0.0 below when the row has split-off items, while
                // quantidade_original is what regular rows pass to the purchase line, so the
                // bought amount is still recorded when the main product's stock is not raised.
                Double quantidade = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 12)).replace(",", "."));
                Double quantidade_original = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 12)).replace(",", "."));
                // Every numeric cell has its comma swapped for a dot before parsing, so "12,50"
                // becomes 12.5. A value with a thousands separator such as "1.234,50" becomes
                // "1.234.50" and throws NumberFormatException, which the outer catch turns into a
                // false result.
                Double custo_unitario = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 13)).replace(",", "."));
                Double valor_venda = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 14)).replace(",", "."));
                Double margem_lucro = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 15)).replace(",", "."));
                Double comissao = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 16)).replace(",", "."));
                String mod_icms_entrada = String.valueOf(Interface_Compras.Table.getValueAt(i, 17));
                Double aliq_icms_entrada = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 18)).replace(",", "."));
                Double bc_icms = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 19)).replace(",", "."));
                Double reducao_icms_entrada = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 20)).replace(",", "."));
                Double valor_icms = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 21)).replace(",", "."));
                Double valor_icms_deson = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 22)).replace(",", "."));
                String mod_icms_st_entrada = String.valueOf(Interface_Compras.Table.getValueAt(i, 23));
                Double aliq_icms_st_entrada = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 24)).replace(",", "."));
                Double bc_icms_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 25)).replace(",", "."));
                Double reducao_icms_st_entrada = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 26)).replace(",", "."));
                Double valor_icms_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 27)).replace(",", "."));
                Double valor_mva_entrada = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 28)).replace(",", "."));
                String mod_cofins_entrada = String.valueOf(Interface_Compras.Table.getValueAt(i, 29));
                Double aliq_cofins_entrada = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 30)).replace(",", "."));
                Double bc_cofins = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 31)).replace(",", "."));
                Double valor_cofins = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 32)).replace(",", "."));
                Double aliq_cofins_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 33)).replace(",", "."));
                Double bc_cofins_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 34)).replace(",", "."));
                Double valor_cofins_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 35)).replace(",", "."));
                String mod_pis_entrada = String.valueOf(Interface_Compras.Table.getValueAt(i, 36));
                Double aliq_pis_entrada = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 37)).replace(",", "."));
                Double bc_pis = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 38)).replace(",", "."));
                Double valor_pis = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 39)).replace(",", "."));
                Double aliq_pis_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 40)).replace(",", "."));
                Double bc_pis_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 41)).replace(",", "."));
                Double valor_pis_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 42)).replace(",", "."));
                String mod_ipi_entrada = String.valueOf(Interface_Compras.Table.getValueAt(i, 43));
                Double aliq_ipi_entrada = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 44)).replace(",", "."));
                Double bc_ipi = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 45)).replace(",", "."));
                Double valor_ipi = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 46)).replace(",", "."));
                Double aliq_ipi_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 47)).replace(",", "."));
                Double bc_ipi_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 48)).replace(",", "."));
                Double valor_ipi_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 49)).replace(",", "."));
                String classe_ipi_entrada = String.valueOf(Interface_Compras.Table.getValueAt(i, 50));
                String codigo_enq_ipi_entrada = String.valueOf(Interface_Compras.Table.getValueAt(i, 51));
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
                String local_image = String.valueOf(Interface_Compras.Table.getValueAt(i, 67));
                String produto_id = String.valueOf(Interface_Compras.Table.getValueAt(i, 68));
                String produto_mp_id = String.valueOf(Interface_Compras.Table.getValueAt(i, 69));
                String produto_mp_qnt = String.valueOf(Interface_Compras.Table.getValueAt(i, 71));
                String dias_vencimento = String.valueOf(Interface_Compras.Table.getValueAt(i, 72));
                // The exit CST and CFOP sit at columns 7 and 8, between the descriptive and unit
                // columns, while the remaining exit-side tax fields start at column 75.
                String cst_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 7));
                String cfop_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 8));
                String mod_icms_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 75));
                // The exit ICMS and ICMS-ST rates stay Strings because UPDATE and SAVE parse them
                // as integers and store the value plus one. The entry rates at columns 18 and 24
                // are Doubles and go unchanged to the raw-material and purchase-line calls.
                String aliq_icms_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 76));
                Double reducao_icms_saida = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 77)).replace(",", "."));
                String mod_icms_st_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 78));
                String aliq_icms_st_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 79));
                Double reducao_icms_st_saida = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 80)).replace(",", "."));
                Double valor_mva_saida = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 81)).replace(",", "."));
                String mod_cofins_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 86));
                Double aliq_cofins_saida = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 87)).replace(",", "."));
                String mod_pis_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 88));
                Double aliq_pis_saida = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 89)).replace(",", "."));
                String mod_ipi_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 82));
                Double aliq_ipi_saida = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 83)).replace(",", "."));
                String classe_ipi_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 84));
                String codigo_enq_ipi_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 85));
                // ativo_imobilizado and tipo_producao are passed as raw text. SAVE stores both,
                // while UPDATE stores only tipo_producao, so an existing product keeps its
                // fixed-asset flag.
                String ativo_imobilizado = String.valueOf(Interface_Compras.Table.getValueAt(i, 90));
                String tipo_producao = String.valueOf(Interface_Compras.Table.getValueAt(i, 99));
                Double vBCUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 91)).replace(",", "."));
                Double pFCPUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 92)).replace(",", "."));
                Double vFCPUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 93)).replace(",", "."));
                Double pICMSInterPart = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 94)).replace(",", "."));
                Double pICMSUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 95)).replace(",", "."));
                Double vICMSUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 96)).replace(",", "."));
                Double pICMSInter = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 97)).replace(",", "."));
                Double vICMSUFRemet = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 98)).replace(",", "."));
                // When column 100 is not blank, SAVE and UPDATE parse it as the integer unit id in
                // place of column 9, and the box quantity and fractional value below are read from
                // columns 101 and 102 instead of their defaults.
                String und_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 100)).replace(",", ".");
                // With these defaults a blank column 100 means one unit per box and no fractional
                // price. The stock written by SAVE and UPDATE is then quantidade times 1.0, and
                // PRODUTO_CUSTO_ATUAL takes the unit cost.
                Double qnt_caixas = 1.0;
                Double valor_fracionado = 0.0;
                // Promotion quantity and price are parsed on every row whatever the unit setup, so
                // columns 103 and 104 must always hold numbers.
                Double qnt_promo = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 103)).replace(",", "."));
                Double valor_promo = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 104)).replace(",", "."));
                if (!und_saida.trim().isEmpty()){
                    qnt_caixas = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 101)).replace(",", "."));
                    valor_fracionado = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 102)).replace(",", "."));
                }    
                // Unlike qnt_caixas, qnt_caixa is parsed from column 101 whatever column 100
                // holds, so that cell must be numeric on every row. It reaches only the
                // purchase-line and raw-material calls, never the stock arithmetic in SAVE or
                // UPDATE.
                Double qnt_caixa = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 101)).replace(",", "."));
                Double bc_st_retido = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 105)).replace(",", "."));
                Double icms_st_retido = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 106)).replace(",", "."));
                String codigo_fiscal = String.valueOf(Interface_Compras.Table.getValueAt(i, 107));
                // Only the exact text "MP" in column 108 selects the raw-material path. Any other
                // text, including "mp" or "MP ", takes the regular-product path.
                String materia_prima = String.valueOf(Interface_Compras.Table.getValueAt(i, 108));
                
                // custo_real reaches only the raw-material tables, where UPDATE_MP and SAVE_MP
                // store it as PRODUTO_MP_CUSTO, and the purchase lines. Regular product records
                // use custo_unitario as their current cost.
                Double custo_real = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 109)).replace(",", "."));
                
                // Id of the product that the split-off rows of Table_Desm are linked to. It stays
                // 0 on raw-material rows and takes SAVE's result, possibly 0, for new products.
                Integer id_prod_principal = 0;
                // SE FOR IGUAL A PRODUTO MATERIA PRIMA
                if (materia_prima.equals("MP")){
                    if (!produto_id.trim().isEmpty()) {
                        // UPDATE_MP writes the purchase line itself, so no Salvar_Produtos_Compra
                        // call follows here. produto_id is parsed as the raw-material id, and a
                        // non-numeric value throws into the outer catch.
                        if (Class_Salvar_Produtos_Misto.UPDATE_MP(compra_id, Integer.parseInt(produto_id),codigo,barras,descricao,grupo,subgrupo,marca,modelo,cst_saida,cfop_saida,unidade,ncm,cest,quantidade,custo_unitario,valor_venda,margem_lucro,comissao,mod_icms_entrada,aliq_icms_entrada,bc_icms,reducao_icms_entrada,valor_icms,valor_icms_deson,mod_icms_st_entrada,aliq_icms_st_entrada,bc_icms_st,reducao_icms_st_entrada,valor_icms_st,valor_mva_entrada,mod_cofins_entrada,aliq_cofins_entrada,bc_cofins,valor_cofins,aliq_cofins_st,bc_cofins_st,valor_cofins_st,mod_pis_entrada,aliq_pis_entrada,bc_pis,valor_pis,aliq_pis_st,bc_pis_st,valor_pis_st,mod_ipi_entrada,aliq_ipi_entrada,bc_ipi,valor_ipi,aliq_ipi_st,bc_ipi_st,valor_ipi_st,classe_ipi_entrada,codigo_enq_ipi_entrada,valor_frete,valor_desconto,valor_seguro,valor_ii,valor_outras_desp,valor_tributos,origem,codigo_comb,numero_lote,data_vencimento,valor_venda_2,valor_venda_3,valor_venda_4,valor_venda_5,inf_add,local_image,vBCUFDest,pFCPUFDest,pICMSUFDest,pICMSInter,pICMSInterPart,vFCPUFDest,vICMSUFDest,vICMSUFRemet,Interface_Compras.txt_numero_doc.getText().trim(),bc_st_retido,icms_st_retido,qnt_caixa, custo_real) == false){
                            // Because of the break, the rows after this one stay unsaved, but
                            // control still reaches the connection close after the loop.
                            info = false;
                            break;
                    }
                    } else {
                        // SAVE_MP inserts the raw material and also writes its purchase line, so a
                        // false result may come from either step.
                        if (Class_Salvar_Produtos_Misto.SAVE_MP(compra_id,codigo,barras,descricao,grupo,subgrupo,marca,modelo,cst_saida,cfop_saida,unidade,ncm,cest,quantidade,custo_unitario,valor_venda,margem_lucro,comissao,mod_icms_entrada,aliq_icms_entrada,bc_icms,reducao_icms_entrada,valor_icms,valor_icms_deson,mod_icms_st_entrada,aliq_icms_st_entrada,bc_icms_st,reducao_icms_st_entrada,valor_icms_st,valor_mva_entrada,mod_cofins_entrada,aliq_cofins_entrada,bc_cofins,valor_cofins,aliq_cofins_st,bc_cofins_st,valor_cofins_st,mod_pis_entrada,aliq_pis_entrada,bc_pis,valor_pis,aliq_pis_st,bc_pis_st,valor_pis_st,mod_ipi_entrada,aliq_ipi_entrada,bc_ipi,valor_ipi,aliq_ipi_st,bc_ipi_st,valor_ipi_st,classe_ipi_entrada,codigo_enq_ipi_entrada,valor_frete,valor_desconto,valor_seguro,valor_ii,valor_outras_desp,valor_tributos,origem,codigo_comb,numero_lote,data_vencimento,valor_venda_2,valor_venda_3,valor_venda_4,valor_venda_5,inf_add,local_image,vBCUFDest,pFCPUFDest,pICMSUFDest,pICMSInter,pICMSInterPart,vFCPUFDest,vICMSUFDest,vICMSUFRemet,Interface_Compras.txt_numero_doc.getText().trim(),bc_st_retido,icms_st_retido,qnt_caixa, custo_real) == false){
                            info = false;
                            break;
                    }
                    }
                    
                // SE NÃO FOR MATERIA PRIMA
                 } else  {
                    // PEGAR QUANTIDADE DE ITENS DESMEMBRADOS DE CADA ITEM COMPRADO PARA NÃO SER SOMADOS AO SEU ITEM PRINCIPAL EX: METRO
                    if (Interface_Compras.Table_Desm.getRowCount() > 0){
                        // This first pass over Table_Desm only decides whether row i has split-off
                        // items. Any match zeroes quantidade, so UPDATE or SAVE adds nothing to
                        // the main product's stock; the split items get their own quantities in
                        // the second pass below.
                        for (int d = 0; d < Interface_Compras.Table_Desm.getRowCount(); d++){
                            // Column 6 of Table_Desm holds the index of the purchase-table row the
                            // item belongs to, compared with the loop counter i; for example, "2"
                            // there belongs to the third purchase row. A non-numeric cell throws
                            // NumberFormatException and ends the whole save with false.
                            if (i == Integer.parseInt(String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 6)))){
                                // With quantidade at 0.0, the main product also gets a label count
                                // of 0 and a lot quantity of 0, while its purchase line still
                                // receives quantidade_original.
                                quantidade = 0.0;
                            }
                        }
                    }
                    // A non-blank column 68 means the product already exists and is updated, and a
                    // blank one means it is inserted. In both cases the exit-side tax values go to
                    // the product record and the entry-side ones to its purchase line.
                    if (!produto_id.trim().isEmpty()) {
                        id_prod_principal = Integer.parseInt(produto_id);
                        // ATUALIZAR PRODUTOS
                        if (Class_Salvar_Produtos_Misto.UPDATE(compra_id, Integer.parseInt(produto_id),codigo,barras,descricao,grupo,subgrupo,marca,modelo,cst_saida,cfop_saida,unidade,ncm,cest,quantidade,custo_unitario,valor_venda,margem_lucro,comissao,mod_icms_saida,aliq_icms_saida,bc_icms,reducao_icms_saida,valor_icms,valor_icms_deson,mod_icms_st_saida,aliq_icms_st_saida,bc_icms_st,reducao_icms_st_saida,valor_icms_st,valor_mva_saida,mod_cofins_saida,aliq_cofins_saida,bc_cofins,valor_cofins,aliq_cofins_st,bc_cofins_st,valor_cofins_st,mod_pis_saida,aliq_pis_saida,bc_pis,valor_pis,aliq_pis_st,bc_pis_st,valor_pis_st,mod_ipi_saida,aliq_ipi_saida,bc_ipi,valor_ipi,aliq_ipi_st,bc_ipi_st,valor_ipi_st,classe_ipi_saida,codigo_enq_ipi_saida,valor_frete,valor_desconto,valor_seguro,valor_ii,valor_outras_desp,valor_tributos,origem,codigo_comb,numero_lote,data_vencimento,valor_venda_2,valor_venda_3,valor_venda_4,valor_venda_5,inf_add,local_image,dias_vencimento,custo_unitario,tipo_producao, und_saida,qnt_caixas,valor_fracionado,qnt_promo,valor_promo,cfop_entrada,codigo_fiscal) == true){
                            // SALVAR PRODUTOS COMPRADOS
                            info &= Class_Salva_Produtos_Compra.Salvar_Produtos_Compra(compra_id, Integer.parseInt(produto_id), null, codigo,barras,descricao,grupo,subgrupo,marca,modelo,cst_entrada,cfop_entrada,unidade,ncm,cest,quantidade_original,custo_unitario,valor_venda,margem_lucro,comissao,mod_icms_entrada,aliq_icms_entrada,bc_icms,reducao_icms_entrada,valor_icms,valor_icms_deson,mod_icms_st_entrada,aliq_icms_st_entrada,bc_icms_st,reducao_icms_st_entrada,valor_icms_st,valor_mva_entrada,mod_cofins_entrada,aliq_cofins_entrada,bc_cofins,valor_cofins,aliq_cofins_st,bc_cofins_st,valor_cofins_st,mod_pis_entrada,aliq_pis_entrada,bc_pis,valor_pis,aliq_pis_st,bc_pis_st,valor_pis_st,mod_ipi_entrada,aliq_ipi_entrada,bc_ipi,valor_ipi,aliq_ipi_st,bc_ipi_st,valor_ipi_st,classe_ipi_entrada,codigo_enq_ipi_entrada,valor_frete,valor_desconto,valor_seguro,valor_ii,valor_outras_desp,valor_tributos,origem,codigo_comb,numero_lote,data_vencimento,valor_venda_2,valor_venda_3,valor_venda_4,valor_venda_5,inf_add,local_image,vBCUFDest,pFCPUFDest,pICMSUFDest,pICMSInter,pICMSInterPart,vFCPUFDest,vICMSUFDest,vICMSUFRemet,bc_st_retido,icms_st_retido,qnt_caixa,custo_real);
                        } else {
                            // A failed product update lowers the result but, unlike the
                            // raw-material path, does not break, so this row's split items and all
                            // later rows are still processed.
                            info = false;
                        }
                    } else {
                        //SALVAR PRODUTOS NOVOS
                        Integer Produto_ID = Class_Salvar_Produtos_Misto.SAVE(compra_id, codigo,barras,descricao,grupo,subgrupo,marca,modelo,cst_saida,cfop_saida,unidade,ncm,cest,quantidade,custo_unitario,valor_venda,margem_lucro,comissao,mod_icms_saida,aliq_icms_saida,bc_icms,reducao_icms_saida,valor_icms,valor_icms_deson,mod_icms_st_saida,aliq_icms_st_saida,bc_icms_st,reducao_icms_st_saida,valor_icms_st,valor_mva_saida,mod_cofins_saida,aliq_cofins_saida,bc_cofins,valor_cofins,aliq_cofins_st,bc_cofins_st,valor_cofins_st,mod_pis_saida,aliq_pis_saida,bc_pis,valor_pis,aliq_pis_st,bc_pis_st,valor_pis_st,mod_ipi_saida,aliq_ipi_saida,bc_ipi,valor_ipi,aliq_ipi_st,bc_ipi_st,valor_ipi_st,classe_ipi_saida,codigo_enq_ipi_saida,valor_frete,valor_desconto,valor_seguro,valor_ii,valor_outras_desp,valor_tributos,origem,codigo_comb,numero_lote,data_vencimento,valor_venda_2,valor_venda_3,valor_venda_4,valor_venda_5,inf_add,local_image,produto_mp_id,produto_mp_qnt,dias_vencimento,custo_unitario,ativo_imobilizado,tipo_producao, und_saida,qnt_caixas,valor_fracionado,qnt_promo,valor_promo,codigo_fiscal);
                        // Assigned before the success check, so a failed insert leaves
                        // id_prod_principal at 0 and the split items saved below are linked to 0.
                        id_prod_principal = Produto_ID;
                        if (Produto_ID > 0){
                            // SALVAR PRODUTOS
                            info &= Class_Salva_Produtos_Compra.Salvar_Produtos_Compra(compra_id, Produto_ID, null, codigo,barras,descricao,grupo,subgrupo,marca,modelo,cst_entrada,cfop_entrada,unidade,ncm,cest,quantidade_original,custo_unitario,valor_venda,margem_lucro,comissao,mod_icms_entrada,aliq_icms_entrada,bc_icms,reducao_icms_entrada,valor_icms,valor_icms_deson,mod_icms_st_entrada,aliq_icms_st_entrada,bc_icms_st,reducao_icms_st_entrada,valor_icms_st,valor_mva_entrada,mod_cofins_entrada,aliq_cofins_entrada,bc_cofins,valor_cofins,aliq_cofins_st,bc_cofins_st,valor_cofins_st,mod_pis_entrada,aliq_pis_entrada,bc_pis,valor_pis,aliq_pis_st,bc_pis_st,valor_pis_st,mod_ipi_entrada,aliq_ipi_entrada,bc_ipi,valor_ipi,aliq_ipi_st,bc_ipi_st,valor_ipi_st,classe_ipi_entrada,codigo_enq_ipi_entrada,valor_frete,valor_desconto,valor_seguro,valor_ii,valor_outras_desp,valor_tributos,origem,codigo_comb,numero_lote,data_vencimento,valor_venda_2,valor_venda_3,valor_venda_4,valor_venda_5,inf_add,local_image,vBCUFDest,pFCPUFDest,pICMSUFDest,pICMSInter,pICMSInterPart,vFCPUFDest,vICMSUFDest,vICMSUFRemet,bc_st_retido,icms_st_retido,qnt_caixa,custo_real);
                        } else {
                            info = false;
                        }
                    }
                    // PEGAR VALORES E PRODUTOS SEPARADOS DO PRODUTO ID PRINCIPAL DA TABELA DESMEMBRAMENTO
                    if (Interface_Compras.Table_Desm.getRowCount() > 0){
                        // The second pass saves each split item of row i as a product of its own.
                        // It inherits the main row's group, brand, unit, taxes and cost, but uses
                        // its own code, barcode, description, quantity and sale price, and is
                        // linked to id_prod_principal through Salvar_Produtos_Fracionados_Compra.
                        for (int d = 0; d < Interface_Compras.Table_Desm.getRowCount(); d++){
                            if (i == Integer.parseInt(String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 6)))){
                                String produto_id_desm = String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 0));
                                String codigo_desm = String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 1));
                                String barras_desm = String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 2));
                                String descricao_desm = String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 3));
                                // Columns 4 and 5 give the split item's quantity and sale price.
                                // Because these calls pass 1.0 as the box quantity, 100 in column
                                // 4 adds exactly 100 to the split product's stock while the main
                                // product gains 0.
                                Double quantidade_desm = Double.parseDouble(String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 4)).replace(",", "."));
                                Double valor_venda_desm = Double.parseDouble(String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 5)).replace(",", "."));
                                // An existing split item goes through UPDATE and gets its
                                // split-purchase record only when UPDATE succeeds. A new one goes
                                // through SAVE, and the && short-circuit skips the split-purchase
                                // record when SAVE returns 0.
                                if (!produto_id_desm.trim().isEmpty()) {
                                    // SALVAR PRODUTOS SEPARADOS JA EXISTENTES
                                    if (UPDATE(compra_id, Integer.parseInt(produto_id_desm),codigo_desm,barras_desm,descricao_desm,grupo,subgrupo,marca,modelo,cst_saida,cfop_saida,unidade,ncm,cest,quantidade_desm,custo_unitario,valor_venda_desm,margem_lucro,comissao,mod_icms_saida,aliq_icms_saida,bc_icms,reducao_icms_saida,valor_icms,valor_icms_deson,mod_icms_st_saida,aliq_icms_st_saida,bc_icms_st,reducao_icms_st_saida,valor_icms_st,valor_mva_saida,mod_cofins_saida,aliq_cofins_saida,bc_cofins,valor_cofins,aliq_cofins_st,bc_cofins_st,valor_cofins_st,mod_pis_saida,aliq_pis_saida,bc_pis,valor_pis,aliq_pis_st,bc_pis_st,valor_pis_st,mod_ipi_saida,aliq_ipi_saida,bc_ipi,valor_ipi,aliq_ipi_st,bc_ipi_st,valor_ipi_st,classe_ipi_saida,codigo_enq_ipi_saida,valor_frete,valor_desconto,valor_seguro,valor_ii,valor_outras_desp,valor_tributos,origem,codigo_comb,numero_lote,data_vencimento,valor_venda_2,valor_venda_3,valor_venda_4,valor_venda_5,inf_add,local_image,dias_vencimento,custo_unitario,tipo_producao,und_saida,1.0,valor_fracionado,qnt_promo,valor_promo,cfop_entrada,codigo_fiscal) == true){
                                        // SALVAR PRODUTOS FRACIONADOS
                                        info &= Class_Salva_Produtos_Fracionados_Compra.Salvar_Produtos_Fracionados_Compra(compra_id, Integer.parseInt(produto_id_desm), quantidade_desm, id_prod_principal);
                                    } else {
                                        // As for the main product, a failed split-item update
                                        // lowers the result without stopping either loop.
                                        info = false;
                                    }
                                } else {
                                // SALVAR PRODUTOS SEPARADOS NOVOS
                                Integer Produto_ID = Class_Salvar_Produtos_Misto.SAVE(compra_id, codigo_desm,barras_desm,descricao_desm,grupo,subgrupo,marca,modelo,cst_saida,cfop_saida,unidade,ncm,cest,quantidade_desm,custo_unitario,valor_venda_desm,margem_lucro,comissao,mod_icms_saida,aliq_icms_saida,bc_icms,reducao_icms_saida,valor_icms,valor_icms_deson,mod_icms_st_saida,aliq_icms_st_saida,bc_icms_st,reducao_icms_st_saida,valor_icms_st,valor_mva_saida,mod_cofins_saida,aliq_cofins_saida,bc_cofins,valor_cofins,aliq_cofins_st,bc_cofins_st,valor_cofins_st,mod_pis_saida,aliq_pis_saida,bc_pis,valor_pis,aliq_pis_st,bc_pis_st,valor_pis_st,mod_ipi_saida,aliq_ipi_saida,bc_ipi,valor_ipi,aliq_ipi_st,bc_ipi_st,valor_ipi_st,classe_ipi_saida,codigo_enq_ipi_saida,valor_frete,valor_desconto,valor_seguro,valor_ii,valor_outras_desp,valor_tributos,origem,codigo_comb,numero_lote,data_vencimento,valor_venda_2,valor_venda_3,valor_venda_4,valor_venda_5,inf_add,local_image,produto_mp_id,produto_mp_qnt,dias_vencimento,custo_unitario,ativo_imobilizado,tipo_producao,und_saida,1.0,valor_fracionado,qnt_promo,valor_promo,codigo_fiscal);
                                    // SALVAR PRODUTOS FRACIONADOS
                                    info &= Produto_ID > 0 && Class_Salva_Produtos_Fracionados_Compra.Salvar_Produtos_Fracionados_Compra(compra_id,Produto_ID, quantidade_desm, id_prod_principal);
                                }    
                            }    
                        }    
                    }    
                }   
            }
            // Reached once after all rows, including after a raw-material break. Nulling conn
            // means the helpers have no connection until the next call assigns one again.
            conn.close();
            conn = null;
            return info;
        } catch (NumberFormatException | SQLException e) {
            // Only NumberFormatException and SQLException are caught here. The error text is
            // logged under COMPRAS, shown in a dialog, and false is returned.
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS","CLASS_SALVA_PRODUTOS_MISTO",e.toString());
            IbrOptionpane.Show(null, "Salvar_Produtos_Misto error : "+e.toString());
            info = false;
        }
        return info;
    } 
    /**
     * Inserts a new PRODUTOS row from one purchase row and returns the generated PRODUTO_ID. It
     * returns 0 when the insert gives no row or the lot save fails; on a caught error it returns
     * whatever id held at that moment. After the insert it queues the id for labels, adds stock at
     * the purchase's location, records raw-material consumption from produto_mp_id and
     * produto_mp_qnt, and saves the lot. unidade, aliq_icms and aliq_icms_st must parse as
     * integers, and non-blank grupo, subgrupo and mode values must too.
     */
    protected static Integer SAVE(Integer ID_COMPRA, String codigo, String barras, String descricao, String grupo, String subgrupo, String marca, String modelo,
            String cst, String cfop, String unidade, String ncm, String cest, Double quantidade, Double custo_unitario, Double valor_venda, Double margem_lucro, Double comissao,
            String mod_icms, String aliq_icms, Double bc_icms, Double reducao_icms, Double valor_icms, Double valor_icms_deson, String mod_icms_st, String aliq_icms_st, Double bc_icms_st,
            Double reducao_icms_st, Double valor_icms_st, Double valor_mva, String mod_cofins, Double aliq_cofins, Double bc_cofins, Double valor_cofins, Double aliq_cofins_st, Double bc_cofins_st,
            Double valor_cofins_st, String mod_pis, Double aliq_pis, Double bc_pis, Double valor_pis, Double aliq_pis_st, Double bc_pis_st, Double valor_pis_st, String mod_ipi, Double aliq_ipi,
            Double bc_ipi, Double valor_ipi, Double aliq_ipi_st, Double bc_ipi_st, Double valor_ipi_st, String classe_ipi, String codigo_enq_ipi,
            Double valor_frete, Double valor_desconto, Double valor_seguro, Double valor_ii, Double valor_outras_desp, Double valor_tributos, String origem, String codigo_comb, String numero_lote,
            String data_vencimento, Double valor_venda_2, Double valor_venda_3, Double valor_venda_4, Double valor_venda_5, String inf_add, String local_image, String produto_mp_id, String produto_mp_qnt,
            String dias_vencimento, Double custo_atual, String ativo_imobiliizado, String tipo_producao, String und_saida, Double qnt_caixas,Double valor_fracionado,Double qnt_promo,Double valor_promo,String codigo_fiscal){
        Integer id = 0;
        try {
            // The RETURNING clause makes the insert hand back the new PRODUTO_ID as a one-row
            // result set, which is why the statement runs through executeQuery below. Parameter
            // indexes 1 to 51 follow the column list in order.
            try (PreparedStatement Pstmt = conn.prepareStatement("insert into PRODUTOS (PRODUTO_CODIGO,PRODUTO_BARRAS,PRODUTO_DESCRICAO,PRODUTO_MARCA,PRODUTO_MODELO,"
                    + "PRODUTO_GRUPO,PRODUTO_SUBGRUPO,PRODUTO_ESTOQUE,PRODUTO_ESTOQUE_MIN,PRODUTO_UND,PRODUTO_NCM,PRODUTO_CEST,PRODUTO_CST,PRODUTO_CFOP,"
                    + "PRODUTO_MVA,PRODUTO_COMISSAO,PRODUTO_VAL_VENDA,PRODUTO_VAL_VENDA_2,PRODUTO_VAL_VENDA_3,PRODUTO_VAL_VENDA_4,PRODUTO_VAL_VENDA_5,"
                    + "PRODUTO_FOTO,PRODUTO_MOD_ICMS,PRODUTO_MOD_ICMSST,PRODUTO_ALIQ_ICMS,PRODUTO_ALIQ_ICMSST,PRODUTO_RED_ICMS,PRODUTO_RED_ICMSST,"
                    + "PRODUTO_MOD_PIS,PRODUTO_ALIQ_PIS,PRODUTO_ALIQ_PISST,PRODUTO_MOD_COFINS,PRODUTO_ALIQ_COFINS,PRODUTO_ALIQ_COFINSST,PRODUTO_MOD_IPI,"
                    + "PRODUTO_ALIQ_IPI,PRODUTO_ALIQ_IPIST,PRODUTO_CLASSE_IPI,PRODUTO_CODIGO_IPI,PRODUTO_INF_ADD,PRODUTO_VENCIMENTO_DIAS,PRODUTO_CUSTO_ATUAL,"
                    + "PRODUTO_ATIVO_IMOBILIZADO,PRODUTO_TIPO_PRODUCAO,PRODUTO_REPLICADO,PRODUTO_QNT_CAIXA,PRODUTO_VAL_CAIXA,PRODUTO_QNT_PROMO,"
                    + "PRODUTO_VAL_PROMO,PRODUTO_MOBILE,PRODUTO_COD_FISCAL) "
                    + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                    + " returning PRODUTO_ID")) {
                // A non-blank exit unit replaces the purchase unit before index 10 is bound. For
                // example, und_saida "7" stores unit 7 whatever unidade held.
                if (!und_saida.trim().isEmpty()){
                    unidade = und_saida;
                }
                Pstmt.setString(1, codigo);
                Pstmt.setString(2, barras);
                Pstmt.setString(3, descricao);
                Pstmt.setString(4, marca);
                Pstmt.setString(5, modelo);
                // Group and subgroup are parsed whole as integer ids here, and blank values store
                // NULL.
                if (!grupo.trim().isEmpty()) {
                    Pstmt.setInt(6, Integer.parseInt(grupo));
                } else {
                    Pstmt.setNull(6, Types.INTEGER);
                }
                if (!subgrupo.trim().isEmpty()) {
                    Pstmt.setInt(7, Integer.parseInt(subgrupo));
                } else {
                    Pstmt.setNull(7, Types.INTEGER);
                }
                // Initial stock is the purchased quantity times the units per box, so 2 boxes with
                // qnt_caixas 12 store 24. The same product goes to the location stock and the lot
                // below, and minimum stock starts at 0.
                Pstmt.setDouble(8, quantidade * qnt_caixas);
                Pstmt.setDouble(9, 0);
                Pstmt.setInt(10, Integer.parseInt(unidade));
                Pstmt.setString(11, ncm);
                Pstmt.setString(12, cest);
                // A CST shorter than three characters after trimming, or a CFOP shorter than four,
                // is stored as NULL. Otherwise the lookup classes map the untrimmed text to its
                // table id.
                if (cst.trim().length() >= 3) {
                    Pstmt.setInt(13, Class_Salva_Produtos_Retorna_CST_ID.RETURN_CST_ID(cst));
                } else {
                    Pstmt.setNull(13, Types.INTEGER);
                }
                if (cfop.trim().length() >= 4) {
                    Pstmt.setInt(14, Class_Salva_Produtos_Retorna_CFOP_ID.RETURN_CFOP_ID(cfop));
                } else {
                    Pstmt.setNull(14, Types.INTEGER);
                }
                Pstmt.setDouble(15, valor_mva);
                Pstmt.setDouble(16, comissao);
                Pstmt.setDouble(17, valor_venda);
                Pstmt.setDouble(18, valor_venda_2);
                Pstmt.setDouble(19, valor_venda_3);
                Pstmt.setDouble(20, valor_venda_4);
                Pstmt.setDouble(21, valor_venda_5);
                // The literal text "null" counts as no image, because the caller builds
                // local_image with String.valueOf, which turns a null cell into that text.
                if (local_image == null || local_image.equals("null") || local_image.trim().isEmpty()) {
                    Pstmt.setNull(22, Types.BLOB);
                } else {
                    // The picture is stretched to exactly 225 by 180 pixels on an RGB canvas,
                    // whatever its own size or aspect ratio. It is then written as PNG into a Blob
                    // created on the same connection.
                    BufferedImage image = new BufferedImage(225, 180, BufferedImage.TYPE_INT_RGB);
                    ImageIcon sua_imagem = new ImageIcon(local_image);
                    image.getGraphics().drawImage(sua_imagem.getImage(), 0, 0, 225, 180, 0, 0,
                            sua_imagem.getIconWidth(), sua_imagem.getIconHeight(), null);
                    Blob blob = conn.createBlob();
                    // setBinaryStream(1) writes from the Blob's first byte. Closing the stream in
                    // try-with-resources finishes the write before the Blob is bound to index 22.
                    try (OutputStream out = blob.setBinaryStream(1)) {
                        ImageIO.write(image, "png", out);
                    }
                    Pstmt.setBlob(22, blob);
                }
               // Each mode column is stored only when it holds a positive integer; blank or "0"
               // stores NULL. Non-numeric text throws NumberFormatException, which makes SAVE
               // return 0 through the catch, since no insert has run yet.
               if (mod_icms.trim().length() >= 1 && Integer.parseInt(mod_icms) > 0) {
                    Pstmt.setInt(23, Integer.parseInt(mod_icms));
                } else {
                    Pstmt.setNull(23, Types.INTEGER);
                }
                if (mod_icms_st.trim().length() >= 1 && Integer.parseInt(mod_icms_st) > 0) {
                    Pstmt.setInt(24, Integer.parseInt(mod_icms_st));
                } else {
                    Pstmt.setNull(24, Types.INTEGER);
                }
                // Both ICMS rate columns store the table value plus one, so "0" stores 1 and "3"
                // stores 4. A blank or decimal value here throws NumberFormatException.
                Pstmt.setInt(25, Integer.parseInt(aliq_icms)+1);
                Pstmt.setInt(26, Integer.parseInt(aliq_icms_st)+1);
                Pstmt.setDouble(27, reducao_icms);
                Pstmt.setDouble(28, reducao_icms_st);
                if (mod_pis.trim().length() >= 1 && Integer.parseInt(mod_pis) > 0) {
                    Pstmt.setInt(29, Integer.parseInt(mod_pis));
                } else {
                    Pstmt.setNull(29, Types.INTEGER);
                }
                Pstmt.setDouble(30, aliq_pis);
                Pstmt.setDouble(31, aliq_pis_st);
                if (mod_cofins.trim().length() >= 1 && Integer.parseInt(mod_cofins) > 0) {
                    Pstmt.setInt(32, Integer.parseInt(mod_cofins));
                } else {
                    Pstmt.setNull(32, Types.INTEGER);
                }
                Pstmt.setDouble(33, aliq_cofins);
                Pstmt.setDouble(34, aliq_cofins_st);
                if (mod_ipi.trim().length() >= 1 && Integer.parseInt(mod_ipi) > 0) {
                    Pstmt.setInt(35, Integer.parseInt(mod_ipi));
                } else {
                    Pstmt.setNull(35, Types.INTEGER);
                }
                Pstmt.setDouble(36, aliq_ipi);
                Pstmt.setDouble(37, aliq_ipi_st);
                Pstmt.setString(38, classe_ipi);
                Pstmt.setString(39, codigo_enq_ipi);
                Pstmt.setString(40, inf_add);
                // A blank day count is stored as 0, but any other non-integer text still throws.
                if (dias_vencimento.trim().isEmpty()){
                    dias_vencimento = "0";
                }    
                Pstmt.setInt(41, Integer.parseInt(dias_vencimento));
                // Indexes 42 and 47 swap roles when the item has a fractional value. With
                // valor_fracionado 1.5 and custo_atual 18, PRODUTO_CUSTO_ATUAL gets 1.5 and
                // PRODUTO_VAL_CAIXA gets 18; with valor_fracionado 0 they get 18 and 0.
                if (valor_fracionado > 0.0){
                    Pstmt.setDouble(42, valor_fracionado);
                } else {
                    Pstmt.setDouble(42, custo_atual);
                }    
                Pstmt.setString(43, ativo_imobiliizado);
                Pstmt.setString(44, tipo_producao);
                // Every inserted product gets a NULL PRODUTO_REPLICADO and, at index 50,
                // PRODUTO_MOBILE "S". UPDATE also resets PRODUTO_REPLICADO to NULL but leaves
                // PRODUTO_MOBILE untouched.
                Pstmt.setNull(45, Types.CHAR);
                Pstmt.setDouble(46, qnt_caixas);
                if (valor_fracionado > 0.0){
                    Pstmt.setDouble(47, custo_atual);
                } else {
                    Pstmt.setDouble(47, valor_fracionado);
                }
                Pstmt.setDouble(48, qnt_promo);
                Pstmt.setDouble(49, valor_promo);
                Pstmt.setString(50,"S");
                Pstmt.setString(51, codigo_fiscal);
                ResultSet rs = Pstmt.executeQuery();
                if (rs.next()) {
                    id = rs.getInt(1);
                    // The label count is the raw quantity cut to an int, without the box factor:
                    // 2.7 adds 2, and 2 boxes of 12 add 2, not 24. List_Produtos_Etiquetas and
                    // List_Produtos_Qnt_Etiquetas grow together, so the same index pairs an id
                    // with its count.
                    double Quantidade = quantidade;
                    Class_Variaveis_Compras.List_Produtos_Etiquetas.add(id);
                    Class_Variaveis_Compras.List_Produtos_Qnt_Etiquetas.add((int) Quantidade);
                    //ESTOQUE DO LOCAL DA COMPRA
                    Class_Salva_Produtos_Local_Estoque.Produto_Local_Estoque(id, Interface_Compras.Local_Estoque(), quantidade * qnt_caixas);
                }
            }
            // The consumption and lot writes run only when the insert produced an id.
            if (id > 0){
            // SAVE MATERIA PRIMA CONSUMO
                if (!produto_mp_id.trim().isEmpty()){
                    // One statement is reused for every consumption row, and all three parameters
                    // are rebound before each execute.
                    try (PreparedStatement Pstmt1 = conn.prepareStatement("insert into PRODUTOS_CONSUMO_MATERIA(PRODUTO_CONS_MAT_PROD, PRODUTO_CONS_MAT_MP, PRODUTO_CONS_MAT_QNT) values(?,?,?)")) {
                        // produto_mp_id and produto_mp_qnt are parallel lists separated by " <> ".
                        // For example, "5 <> 9" with "0,5 <> 2" inserts (id, 5, 0.5) and (id, 9,
                        // 2.0). A blank id is skipped without shifting the pairing, because both
                        // arrays use the same index i.
                        String [] array1 =  produto_mp_id.split(" <> ");
                        String [] array2 =  produto_mp_qnt.split(" <> ");   
                        for (int i = 0; i < array1.length; i++) {
                            if (!array1[i].trim().isEmpty()){
                                Pstmt1.setInt(1, id);
                                Pstmt1.setInt(2, Integer.parseInt(array1[i].trim()));
                                Pstmt1.setDouble(3, Double.parseDouble(array2[i].trim().replace(",", ".")));
                                Pstmt1.execute();
                            }
                        }
                    }
                }
                // SALVAR LOTE
                if (Class_Salva_Produtos_Lotes.Save_Lote(id, ID_COMPRA, numero_lote, data_vencimento, quantidade * qnt_caixas) == false){
                    // A failed lot save turns the result into 0, so the caller treats the row as
                    // failed even though the product insert has already run on the shared
                    // connection.
                    id = 0;
                }   
            }    
        } catch (SQLException | NumberFormatException | IOException e) {
            // IOException can only come from writing the PNG into the Blob; SQL and parse errors
            // share this same handling.
            Class_Save_Erros.Save_Erros("COMPRAS","CLASS_SALVA_PRODUTOS_MISTO",e.toString());
            IbrOptionpane.Show(null, "Save error : "+e.toString());
            e.printStackTrace();
        }
        return id;
    }    
    /**
     * Updates an existing PRODUTOS row from one purchase row and saves its lot. It adds the
     * purchased amount to stock unless the entry CFOP is one of four listed codes. It returns true
     * only when the update ran and Save_Lote succeeded, and false on a caught SQL or number error.
     * Unlike SAVE it takes no consumption or fixed-asset fields, but it adds cfop_entrada, which
     * drives the stock rule.
     */
    private static boolean UPDATE(
            Integer ID_COMPRA,Integer ID_PRODUTO, String codigo, String barras,
            String descricao, String grupo, String subgrupo, String marca,
            String modelo, String cst, String cfop, String unidade, String ncm,
            String cest, Double quantidade, Double custo_unitario,
            Double valor_venda, Double margem_lucro, Double comissao,
            String mod_icms, String aliq_icms, Double bc_icms,
            Double reducao_icms, Double valor_icms, Double valor_icms_deson,
            String mod_icms_st, String aliq_icms_st, Double bc_icms_st,
            Double reducao_icms_st, Double valor_icms_st, Double valor_mva,
            String mod_cofins, Double aliq_cofins, Double bc_cofins,
            Double valor_cofins, Double aliq_cofins_st, Double bc_cofins_st,
            Double valor_cofins_st, String mod_pis, Double aliq_pis,
            Double bc_pis, Double valor_pis, Double aliq_pis_st,
            Double bc_pis_st, Double valor_pis_st, String mod_ipi,
            Double aliq_ipi, Double bc_ipi, Double valor_ipi,
            Double aliq_ipi_st, Double bc_ipi_st, Double valor_ipi_st,
            String classe_ipi, String codigo_enq_ipi,
            Double valor_frete, Double valor_desconto, Double valor_seguro,
            Double valor_ii, Double valor_outras_desp, Double valor_tributos,
            String origem, String codigo_comb, String numero_lote,
            String data_vencimento, Double valor_venda_2, Double valor_venda_3,
            Double valor_venda_4, Double valor_venda_5, String inf_add,
            String local_image, String dias_vencimento, Double custo_atual,
            String tipo_producao, String und_saida, Double qnt_caixas,
            Double valor_fracionado, Double qnt_promo, Double valor_promo, 
            String cfop_entrada, String codigo_fiscal){
            // Label entries are queued before the update runs, so the product is listed even when
            // the update later fails. For a main product with split items, quantidade is 0.0 here
            // and the count added is 0.
            double Quantidade = quantidade;
            Class_Variaveis_Compras.List_Produtos_Etiquetas.add(ID_PRODUTO);
            Class_Variaveis_Compras.List_Produtos_Qnt_Etiquetas.add((int) Quantidade);
        // Starts false, so any exception before the update completes returns false.
        boolean info = false;
        try {
            // The product id is concatenated into the WHERE text as a quoted literal rather than
            // bound as a parameter, so indexes 1 to 47 cover only the SET list.
            try (PreparedStatement Pstmt = conn.prepareStatement("update PRODUTOS set PRODUTO_ESTOQUE=?,PRODUTO_CODIGO=?,PRODUTO_BARRAS=?,"
                    + "PRODUTO_DESCRICAO=?,PRODUTO_MARCA=?,PRODUTO_MODELO=?,PRODUTO_GRUPO=?,PRODUTO_SUBGRUPO=?,PRODUTO_UND=?,"
                    + "PRODUTO_NCM=?,PRODUTO_CEST=?,PRODUTO_CST=?,PRODUTO_CFOP=?,PRODUTO_MVA=?,PRODUTO_COMISSAO=?,"
                    + "PRODUTO_VAL_VENDA=?,PRODUTO_VAL_VENDA_2=?,PRODUTO_VAL_VENDA_3=?,PRODUTO_VAL_VENDA_4=?,PRODUTO_VAL_VENDA_5=?,"
                    + "PRODUTO_MOD_ICMS=?,PRODUTO_MOD_ICMSST=?,"
                    + "PRODUTO_RED_ICMS=?,PRODUTO_RED_ICMSST=?,PRODUTO_MOD_PIS=?,PRODUTO_ALIQ_PIS=?,PRODUTO_ALIQ_PISST=?,"
                    + "PRODUTO_MOD_COFINS=?,PRODUTO_ALIQ_COFINS=?,PRODUTO_ALIQ_COFINSST=?,PRODUTO_MOD_IPI=?,PRODUTO_ALIQ_IPI=?,"
                    + "PRODUTO_ALIQ_IPIST=?,PRODUTO_CLASSE_IPI=?,PRODUTO_CODIGO_IPI=?,"
                    + "PRODUTO_INF_ADD=?,PRODUTO_VENCIMENTO_DIAS=?,PRODUTO_CUSTO_ATUAL=?,"
                    + "PRODUTO_ALIQ_ICMS=?,PRODUTO_ALIQ_ICMSST=?,PRODUTO_TIPO_PRODUCAO=?,PRODUTO_REPLICADO=?,"
                    + "PRODUTO_QNT_CAIXA=?,PRODUTO_VAL_CAIXA=?,PRODUTO_QNT_PROMO=?,PRODUTO_VAL_PROMO=?,PRODUTO_COD_FISCAL=?"
                    + " where PRODUTO_ID='" + ID_PRODUTO + "'")) {
                if (!und_saida.trim().isEmpty()){
                    unidade = und_saida;
                }    
                // Non-digits are stripped first, so "1.922" and "1922" both match. For these four
                // entry CFOPs the stock is rewritten with its current value and the location stock
                // is left alone.
                if (cfop_entrada.replaceAll("[^0-9]", "").equals("1923") || 
                        cfop_entrada.replaceAll("[^0-9]", "").equals("2923") ||
                        cfop_entrada.replaceAll("[^0-9]", "").equals("1922") || 
                        cfop_entrada.replaceAll("[^0-9]", "").equals("2922")){
                    Pstmt.setDouble(1, Class_Salva_Produtos_Get_Estoque.RETURN_ESTOQUE(ID_PRODUTO));
                } else {
                    // Any other CFOP adds quantidade times qnt_caixas, so a current stock of 10
                    // plus 2 boxes of 12 gives 34. Location stock is written here, before
                    // executeUpdate, so it is already added when a later parse or the update
                    // itself fails.
                    Pstmt.setDouble(1, Class_Salva_Produtos_Get_Estoque.RETURN_ESTOQUE(ID_PRODUTO) + (quantidade*qnt_caixas));
                    //ESTOQUE DO LOCAL DA COMPRA
                    Class_Salva_Produtos_Local_Estoque.Produto_Local_Estoque(ID_PRODUTO, Interface_Compras.Local_Estoque(), quantidade * qnt_caixas);
                }    
                Pstmt.setString(2, codigo);
                Pstmt.setString(3, barras);
                Pstmt.setString(4, descricao);
                Pstmt.setString(5, marca);
                Pstmt.setString(6, modelo);
                if (!grupo.trim().isEmpty()) {
                    Pstmt.setInt(7, Integer.parseInt(grupo));
                } else {
                    Pstmt.setNull(7, Types.INTEGER);
                }
                if (!subgrupo.trim().isEmpty()) {
                    Pstmt.setInt(8, Integer.parseInt(subgrupo));
                } else {
                    Pstmt.setNull(8, Types.INTEGER);
                }
                // unidade was already replaced by und_saida above when that is set, and the result
                // must parse as an integer unit id.
                Pstmt.setInt(9, Integer.parseInt(unidade));
                Pstmt.setString(10, ncm);
                Pstmt.setString(11, cest);
                if (cst.trim().length() >= 3) {
                    Pstmt.setInt(12, Class_Salva_Produtos_Retorna_CST_ID.RETURN_CST_ID(cst));
                } else {
                    Pstmt.setNull(12, Types.INTEGER);
                }
                if (cfop.trim().length() >= 4) {
                    Pstmt.setInt(13, Class_Salva_Produtos_Retorna_CFOP_ID.RETURN_CFOP_ID(cfop));
                } else {
                    Pstmt.setNull(13, Types.INTEGER);
                }
                Pstmt.setDouble(14, valor_mva);
                Pstmt.setDouble(15, comissao);
                Pstmt.setDouble(16, valor_venda);
                Pstmt.setDouble(17, valor_venda_2);
                Pstmt.setDouble(18, valor_venda_3);
                Pstmt.setDouble(19, valor_venda_4);
                Pstmt.setDouble(20, valor_venda_5);
                if (mod_icms.trim().length() >= 1 && Integer.parseInt(mod_icms) > 0) {
                    Pstmt.setInt(21, Integer.parseInt(mod_icms));
                } else {
                    Pstmt.setNull(21, Types.INTEGER);
                }
                if (mod_icms_st.trim().length() >= 1 && Integer.parseInt(mod_icms_st) > 0) {
                    Pstmt.setInt(22, Integer.parseInt(mod_icms_st));
                } else {
                    Pstmt.setNull(22, Types.INTEGER);
                }
                Pstmt.setDouble(23, reducao_icms);
                Pstmt.setDouble(24, reducao_icms_st);
                if (mod_pis.trim().length() >= 1 && Integer.parseInt(mod_pis) > 0) {
                    Pstmt.setInt(25, Integer.parseInt(mod_pis));
                } else {
                    Pstmt.setNull(25, Types.INTEGER);
                }
                Pstmt.setDouble(26, aliq_pis);
                Pstmt.setDouble(27, aliq_pis_st);
                if (mod_cofins.trim().length() >= 1 && Integer.parseInt(mod_cofins) > 0) {
                    Pstmt.setInt(28, Integer.parseInt(mod_cofins));
                } else {
                    Pstmt.setNull(28, Types.INTEGER);
                }
                Pstmt.setDouble(29, aliq_cofins);
                Pstmt.setDouble(30, aliq_cofins_st);
                if (mod_ipi.trim().length() >= 1 && Integer.parseInt(mod_ipi) > 0) {
                    Pstmt.setInt(31, Integer.parseInt(mod_ipi));
                } else {
                    Pstmt.setNull(31, Types.INTEGER);
                }
                Pstmt.setDouble(32, aliq_ipi);
                Pstmt.setDouble(33, aliq_ipi_st);
                Pstmt.setString(34, classe_ipi);
                Pstmt.setString(35, codigo_enq_ipi);
                Pstmt.setString(36, inf_add);
                if (dias_vencimento.trim().isEmpty()){
                    dias_vencimento = "0";
                }    
                Pstmt.setInt(37, Integer.parseInt(dias_vencimento));
                // Same swap as in SAVE: when valor_fracionado is positive, indexes 38 and 44
                // exchange the fractional value and the current cost.
                if (valor_fracionado > 0.0){
                    Pstmt.setDouble(38, valor_fracionado);
                } else {
                    Pstmt.setDouble(38, custo_atual);
                }    
                // The ICMS rates sit at indexes 39 and 40 here, later than in SAVE, and are
                // likewise stored as the table value plus one.
                Pstmt.setInt(39, Integer.parseInt(aliq_icms)+1);
                Pstmt.setInt(40, Integer.parseInt(aliq_icms_st)+1);
                Pstmt.setString(41, tipo_producao);
                Pstmt.setNull(42, Types.CHAR);
                Pstmt.setDouble(43, qnt_caixas);
                
                if (valor_fracionado > 0.00){
                    Pstmt.setDouble(44, custo_atual);
                } else {
                    Pstmt.setDouble(44, valor_fracionado);
                }
                Pstmt.setDouble(45, qnt_promo);
                Pstmt.setDouble(46, valor_promo);
                Pstmt.setString(47, codigo_fiscal);
                // info turns true as soon as executeUpdate returns; the number of changed rows
                // plays no part.
                Pstmt.executeUpdate();
                info = true;
            }
            if (info == true){
                // The lot is saved only after the product update, with the same quantidade times
                // qnt_caixas figure used for stock, and its result becomes the method's result.
                info = Class_Salva_Produtos_Lotes.Save_Lote(ID_PRODUTO, ID_COMPRA, numero_lote, data_vencimento, quantidade*qnt_caixas);
            }    
        } catch (SQLException | NumberFormatException e) {
            // The same logging and dialog as the other helpers; info stays false when the error
            // comes before the update finishes, and keeps true if Save_Lote itself throws after
            // it.
            Class_Save_Erros.Save_Erros("COMPRAS","CLASS_SALVA_PRODUTOS_MISTO",e.toString());
            IbrOptionpane.Show(null, "UPDATE error : "+e.toString());
            e.printStackTrace();
        }
        return info;
    }
    /**
     * Raises an existing raw material's stock in PRODUTOS_MAT_PRIMA by quantidade, overwrites its
     * identification with the document number and its cost with custo_real, and adds the amount at
     * the purchase's stock location. It then writes the purchase line, passing null as the product
     * id and the raw-material id as the third argument. It returns that purchase-line result, or
     * false on a caught error. No box factor, unit or lot handling applies, and most tax
     * parameters pass straight through to the purchase line.
     */
    private static boolean UPDATE_MP(
            Integer ID_COMPRA,Integer ID_PRODUTO, String codigo, String barras,
            String descricao, String grupo, String subgrupo, String marca,
            String modelo, String cst, String cfop, String unidade, String ncm,
            String cest, Double quantidade, Double custo_unitario,
            Double valor_venda, Double margem_lucro, Double comissao,
            String mod_icms, Double aliq_icms, Double bc_icms,
            Double reducao_icms, Double valor_icms, Double valor_icms_deson,
            String mod_icms_st, Double aliq_icms_st, Double bc_icms_st,
            Double reducao_icms_st, Double valor_icms_st, Double valor_mva,
            String mod_cofins, Double aliq_cofins, Double bc_cofins,
            Double valor_cofins, Double aliq_cofins_st, Double bc_cofins_st,
            Double valor_cofins_st, String mod_pis, Double aliq_pis,
            Double bc_pis, Double valor_pis, Double aliq_pis_st,
            Double bc_pis_st, Double valor_pis_st, String mod_ipi,
            Double aliq_ipi, Double bc_ipi, Double valor_ipi,
            Double aliq_ipi_st, Double bc_ipi_st, Double valor_ipi_st,
            String classe_ipi, String codigo_enq_ipi,
            Double valor_frete, Double valor_desconto, Double valor_seguro,
            Double valor_ii, Double valor_outras_desp, Double valor_tributos,
            String origem, String codigo_comb, String numero_lote,
            String data_vencimento, Double valor_venda_2, Double valor_venda_3,
            Double valor_venda_4, Double valor_venda_5, String inf_add,
            String local_image, Double vBCUFDest,Double pFCPUFDest,Double pICMSUFDest,
            Double pICMSInter,Double pICMSInterPart,Double vFCPUFDest,Double vICMSUFDest,
            Double vICMSUFRemet, String identificacao,Double bc_st_retido,Double icms_st_retido,
            Double qnt_caixa, Double custo_real){
        boolean info = false;
        try {
            // As in UPDATE, the id is concatenated into the WHERE text, so indexes 1 to 3 cover
            // only stock, identification and cost.
            try (PreparedStatement Pstmt = conn.prepareStatement("update PRODUTOS_MAT_PRIMA set PRODUTO_MP_ESTOQUE=?,"
                    + "PRODUTO_MP_IDENTIFIC=?, PRODUTO_MP_CUSTO=?"
                    + " where PRODUTO_MP_ID='" + ID_PRODUTO + "'")) {
                // New stock is read, then written: the current value from
                // Class_Salva_Produtos_Get_Materia_Prima plus quantidade, so 40 plus 2.5 stores
                // 42.5.
                Pstmt.setDouble(1, Class_Salva_Produtos_Get_Materia_Prima.RETURN_ESTOQUE(ID_PRODUTO) + quantidade);
                // identificacao is the document number text from Interface_Compras.txt_numero_doc,
                // trimmed by the caller.
                Pstmt.setString(2, identificacao);
                Pstmt.setDouble(3, custo_real);
                Pstmt.executeUpdate();
                //ESTOQUE DO LOCAL DA COMPRA
                Class_Salva_Produtos_Local_Materia_Prima.Produto_Local_Estoque(ID_PRODUTO, Interface_Compras.Local_Estoque(), quantidade);
                info = true;
            }
            if (info == true){
                // The second argument is the product id and the third the raw-material id.
                // Raw-material purchase lines therefore pass null second, while regular rows in
                // Salvar_Produtos_Misto pass the product id second and null third.
                info = Class_Salva_Produtos_Compra.Salvar_Produtos_Compra(
                        ID_COMPRA,
                        null,
                        ID_PRODUTO,
                        codigo, barras, descricao, grupo, subgrupo, marca, modelo, cst, cfop, unidade, ncm,
                        cest, quantidade, custo_unitario, valor_venda, margem_lucro, comissao,
                        mod_icms, aliq_icms, bc_icms, reducao_icms, valor_icms, valor_icms_deson,
                        mod_icms_st, aliq_icms_st, bc_icms_st, reducao_icms_st, valor_icms_st, valor_mva,
                        mod_cofins, aliq_cofins, bc_cofins, valor_cofins, aliq_cofins_st, bc_cofins_st, valor_cofins_st,
                        mod_pis, aliq_pis, bc_pis, valor_pis, aliq_pis_st, bc_pis_st, valor_pis_st,
                        mod_ipi, aliq_ipi, bc_ipi, valor_ipi, aliq_ipi_st, bc_ipi_st, valor_ipi_st,
                        classe_ipi, codigo_enq_ipi, valor_frete, valor_desconto, valor_seguro, valor_ii, valor_outras_desp, valor_tributos, origem, codigo_comb,
                        numero_lote, data_vencimento, valor_venda_2, valor_venda_3, valor_venda_4, valor_venda_5, inf_add, local_image,
                        vBCUFDest,pFCPUFDest,pICMSUFDest,pICMSInter,pICMSInterPart,vFCPUFDest,vICMSUFDest,vICMSUFRemet,bc_st_retido,icms_st_retido,qnt_caixa, custo_real);
            }    
        } catch (SQLException | NumberFormatException e) {
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS","CLASS_SALVA_PRODUTOS_MISTO",e.toString());
            IbrOptionpane.Show(null, "UPDATE_MP error : "+e.toString());
        }
        return info;
    }
    /**
     * Inserts a new raw material into PRODUTOS_MAT_PRIMA, adds its quantity at the purchase's
     * stock location, writes its purchase line and returns that line's result. It returns false
     * when the insert gives no id or an error is caught. Unlike SAVE it has no exit unit, box
     * factor, lot, label or consumption handling, and its ICMS rates come from a lookup rather
     * than from its parameters.
     */
    private static boolean SAVE_MP(
            Integer ID_COMPRA,String codigo, String barras, String descricao,
            String grupo, String subgrupo, String marca, String modelo,
            String cst, String cfop, String unidade, String ncm, String cest,
            Double quantidade, Double custo_unitario, Double valor_venda,
            Double margem_lucro, Double comissao, String mod_icms,
            Double aliq_icms, Double bc_icms, Double reducao_icms,
            Double valor_icms, Double valor_icms_deson, String mod_icms_st,
            Double aliq_icms_st, Double bc_icms_st, Double reducao_icms_st,
            Double valor_icms_st, Double valor_mva, String mod_cofins,
            Double aliq_cofins, Double bc_cofins, Double valor_cofins,
            Double aliq_cofins_st, Double bc_cofins_st, Double valor_cofins_st,
            String mod_pis, Double aliq_pis, Double bc_pis, Double valor_pis,
            Double aliq_pis_st, Double bc_pis_st, Double valor_pis_st,
            String mod_ipi, Double aliq_ipi, Double bc_ipi, Double valor_ipi,
            Double aliq_ipi_st, Double bc_ipi_st, Double valor_ipi_st,
            String classe_ipi, String codigo_enq_ipi, Double valor_frete, Double valor_desconto,
            Double valor_seguro, Double valor_ii, Double valor_outras_desp,
            Double valor_tributos, String origem, String codigo_comb, String numero_lote,
            String data_vencimento, Double valor_venda_2, Double valor_venda_3,
            Double valor_venda_4, Double valor_venda_5, String inf_add,
            String local_image,
            Double vBCUFDest,Double pFCPUFDest,Double pICMSUFDest,Double pICMSInter,
            Double pICMSInterPart,Double vFCPUFDest,Double vICMSUFDest,
            Double vICMSUFRemet, String identificacao,Double bc_st_retido,
            Double icms_st_retido, Double qnt_caixa, Double custo_real){
        // info stays false unless the purchase line is written, so an insert that returns no row
        // also reports failure.
        boolean info = false;
        Integer id = 0;
        try {
            try (PreparedStatement Pstmt = conn.prepareStatement("insert into PRODUTOS_MAT_PRIMA (PRODUTO_MP_CODIGO,PRODUTO_MP_BARRAS,PRODUTO_MP_DESCRICAO,PRODUTO_MP_MARCA,PRODUTO_MP_MODELO,"
                    + "PRODUTO_MP_GRUPO,PRODUTO_MP_SUBGRUPO,PRODUTO_MP_ESTOQUE,PRODUTO_MP_ESTOQUE_MIN,PRODUTO_MP_UND,PRODUTO_MP_NCM,PRODUTO_MP_CEST,PRODUTO_MP_CST,PRODUTO_MP_CFOP,"
                    + "PRODUTO_MP_MVA,PRODUTO_MP_COMISSAO,PRODUTO_MP_VAL_VENDA,PRODUTO_MP_VAL_VENDA_2,PRODUTO_MP_VAL_VENDA_3,PRODUTO_MP_VAL_VENDA_4,PRODUTO_MP_VAL_VENDA_5,"
                    + "PRODUTO_MP_FOTO,PRODUTO_MP_MOD_ICMS,PRODUTO_MP_MOD_ICMSST,PRODUTO_MP_ALIQ_ICMS,PRODUTO_MP_ALIQ_ICMSST,PRODUTO_MP_RED_ICMS,PRODUTO_MP_RED_ICMSST,"
                    + "PRODUTO_MP_MOD_PIS,PRODUTO_MP_ALIQ_PIS,PRODUTO_MP_ALIQ_PISST,PRODUTO_MP_MOD_COFINS,PRODUTO_MP_ALIQ_COFINS,PRODUTO_MP_ALIQ_COFINSST,PRODUTO_MP_MOD_IPI,"
                    + "PRODUTO_MP_ALIQ_IPI,PRODUTO_MP_ALIQ_IPIST,PRODUTO_MP_CLASSE_IPI,PRODUTO_MP_CODIGO_IPI,PRODUTO_MP_INF_ADD,PRODUTO_MP_IDENTIFIC,PRODUTO_MP_CUSTO) "
                    + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) returning PRODUTO_MP_ID")) {
                Pstmt.setString(1, codigo);
                Pstmt.setString(2, barras);
                Pstmt.setString(3, descricao);
                Pstmt.setString(4, marca);
                Pstmt.setString(5, modelo);
                if (!grupo.trim().isEmpty()) {
                    Pstmt.setInt(6, Integer.parseInt(grupo));
                } else {
                    Pstmt.setNull(6, Types.INTEGER);
                }
                if (!subgrupo.trim().isEmpty()) {
                    Pstmt.setInt(7, Integer.parseInt(subgrupo));
                } else {
                    Pstmt.setNull(7, Types.INTEGER);
                }
                // Raw-material stock starts at the plain quantity, with no box factor, and minimum
                // stock starts at 0.
                Pstmt.setDouble(8, quantidade);
                Pstmt.setDouble(9, 0);
                // No exit-unit override exists here, so the purchase unit itself must parse as an
                // integer unit id.
                Pstmt.setInt(10, Integer.parseInt(unidade));
                Pstmt.setString(11, ncm);
                Pstmt.setString(12, cest);
                if (cst.trim().length() >= 3) {
                    Pstmt.setInt(13, Class_Salva_Produtos_Retorna_CST_ID.RETURN_CST_ID(cst));
                } else {
                    Pstmt.setNull(13, Types.INTEGER);
                }
                if (cfop.trim().length() >= 4) {
                    Pstmt.setInt(14, Class_Salva_Produtos_Retorna_CFOP_ID.RETURN_CFOP_ID(cfop));
                } else {
                    Pstmt.setNull(14, Types.INTEGER);
                }
                Pstmt.setDouble(15, valor_mva);
                Pstmt.setDouble(16, comissao);
                Pstmt.setDouble(17, valor_venda);
                Pstmt.setDouble(18, valor_venda_2);
                Pstmt.setDouble(19, valor_venda_3);
                Pstmt.setDouble(20, valor_venda_4);
                Pstmt.setDouble(21, valor_venda_5);
                if (local_image == null || local_image.equals("null") || local_image.trim().isEmpty()) {
                    Pstmt.setNull(22, Types.BLOB);
                } else {
                    BufferedImage image = new BufferedImage(225, 180, BufferedImage.TYPE_INT_RGB);
                    ImageIcon sua_imagem = new ImageIcon(local_image);
                    image.getGraphics().drawImage(sua_imagem.getImage(), 0, 0, 225, 180, 0, 0,
                            sua_imagem.getIconWidth(), sua_imagem.getIconHeight(), null);
                    Blob blob = conn.createBlob();
                    try (OutputStream out = blob.setBinaryStream(1)) {
                        ImageIO.write(image, "png", out);
                    }
                    Pstmt.setBlob(22, blob);
                }
               if (mod_icms.trim().length() >= 1 && Integer.parseInt(mod_icms) > 0) {
                    Pstmt.setInt(23, Integer.parseInt(mod_icms));
                } else {
                    Pstmt.setNull(23, Types.INTEGER);
                }
                if (mod_icms_st.trim().length() >= 1 && Integer.parseInt(mod_icms_st) > 0) {
                    Pstmt.setInt(24, Integer.parseInt(mod_icms_st));
                } else {
                    Pstmt.setNull(24, Types.INTEGER);
                }
                // Both ICMS rate columns take the same value from
                // Class_Salva_Produtos_Retorna_Aliq_ICM.RETURN_ALIQ_ICMS(), so aliq_icms and
                // aliq_icms_st reach only the purchase line.
                Pstmt.setInt(25, Class_Salva_Produtos_Retorna_Aliq_ICM.RETURN_ALIQ_ICMS());
                Pstmt.setInt(26, Class_Salva_Produtos_Retorna_Aliq_ICM.RETURN_ALIQ_ICMS());
                Pstmt.setDouble(27, reducao_icms);
                Pstmt.setDouble(28, reducao_icms_st);
                if (mod_pis.trim().length() >= 1 && Integer.parseInt(mod_pis) > 0) {
                    Pstmt.setInt(29, Integer.parseInt(mod_pis));
                } else {
                    Pstmt.setNull(29, Types.INTEGER);
                }
                Pstmt.setDouble(30, aliq_pis);
                Pstmt.setDouble(31, aliq_pis_st);
                if (mod_cofins.trim().length() >= 1 && Integer.parseInt(mod_cofins) > 0) {
                    Pstmt.setInt(32, Integer.parseInt(mod_cofins));
                } else {
                    Pstmt.setNull(32, Types.INTEGER);
                }
                Pstmt.setDouble(33, aliq_cofins);
                Pstmt.setDouble(34, aliq_cofins_st);
                if (mod_ipi.trim().length() >= 1 && Integer.parseInt(mod_ipi) > 0) {
                    Pstmt.setInt(35, Integer.parseInt(mod_ipi));
                } else {
                    Pstmt.setNull(35, Types.INTEGER);
                }
                Pstmt.setDouble(36, aliq_ipi);
                Pstmt.setDouble(37, aliq_ipi_st);
                Pstmt.setString(38, classe_ipi);
                Pstmt.setString(39, codigo_enq_ipi);
                Pstmt.setString(40, inf_add);
                Pstmt.setString(41, identificacao);
                Pstmt.setDouble(42, custo_real);   
                
                ResultSet rs = Pstmt.executeQuery();
                    if (rs.next()) {
                    // The result set holds the generated PRODUTO_MP_ID, and location stock is
                    // added only when a row came back.
                    id = rs.getInt(1);
                    //ESTOQUE DO LOCAL DA COMPRA
                    Class_Salva_Produtos_Local_Materia_Prima.Produto_Local_Estoque(id, Interface_Compras.Local_Estoque(), quantidade);
                }
            }
            // With id still 0, the purchase line is skipped and info stays false.
            if (id > 0){
                info = Class_Salva_Produtos_Compra.Salvar_Produtos_Compra(
                        ID_COMPRA,
                        null,
                        id,
                        codigo, barras, descricao, grupo, subgrupo, marca, modelo, cst, cfop, unidade, ncm,
                        cest, quantidade, custo_unitario, valor_venda, margem_lucro, comissao,
                        mod_icms, aliq_icms, bc_icms, reducao_icms, valor_icms, valor_icms_deson,
                        mod_icms_st, aliq_icms_st, bc_icms_st, reducao_icms_st, valor_icms_st, valor_mva,
                        mod_cofins, aliq_cofins, bc_cofins, valor_cofins, aliq_cofins_st, bc_cofins_st, valor_cofins_st,
                        mod_pis, aliq_pis, bc_pis, valor_pis, aliq_pis_st, bc_pis_st, valor_pis_st,
                        mod_ipi, aliq_ipi, bc_ipi, valor_ipi, aliq_ipi_st, bc_ipi_st, valor_ipi_st,
                        classe_ipi, codigo_enq_ipi, valor_frete, valor_desconto, valor_seguro, valor_ii, valor_outras_desp, valor_tributos, origem, codigo_comb,
                        numero_lote, data_vencimento, valor_venda_2, valor_venda_3, valor_venda_4, valor_venda_5, inf_add, local_image,
                        vBCUFDest,pFCPUFDest,pICMSUFDest,pICMSInter,pICMSInterPart,vFCPUFDest,vICMSUFDest,vICMSUFRemet,
                        bc_st_retido,icms_st_retido,qnt_caixa, custo_real);
            }    
            
        } catch (SQLException | NumberFormatException | IOException e) {
            // info is returned as it stood, which is false whenever the failure came before the
            // purchase-line call.
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS","CLASS_SALVA_PRODUTOS_MISTO",e.toString());
            IbrOptionpane.Show(null, "SAVE_MP error : "+e.toString());
        }
        return info;
    }
}
