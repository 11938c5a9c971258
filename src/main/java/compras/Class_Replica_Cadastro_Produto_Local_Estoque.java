/*
 * Walks every row of the purchase table and hands its product, tax and price cells to
 * Class_Salva_Produtos_Estoque.SAVE, one call per row. Numeric cells are parsed from comma-decimal
 * text. Nothing is returned, so a caller cannot tell whether every row went through; a parse
 * failure is logged and shown and ends the walk. The column indexes are the contract between this
 * code and whatever fills the table.
 */
package compras;

import analise_dados.Class_Save_Erros;

import personalizados.IbrOptionpane;

/**
 * Copies the product registration held in the purchase table rows so it can be saved for stock.
 */
public class Class_Replica_Cadastro_Produto_Local_Estoque {
    /**
     * Sends each row of Interface_Compras.Table to Class_Salva_Produtos_Estoque.SAVE, in row
     * order, together with compra_id, which is passed through unchanged. An empty table saves
     * nothing and shows no message. Every row must have at least 110 columns, because index 109 is
     * read.
     */
    protected static void ReplicarCadastro(Integer compra_id) {
        // Each row is read and sent before the next one is looked at, so SAVE sees rows in table
        // order, row 0 first.
        try {
            // The row count is read again on each pass, so the table must not gain or lose rows
            // while this loop runs.
            for (int i = 0; i < Interface_Compras.Table.getRowCount(); i++) {
                //PRODUTO
                String codigo = String.valueOf(Interface_Compras.Table.getValueAt(i, 0));
                // Text cells are never parsed, so they cannot stop the loop. A null text cell
                // reaches SAVE as the four-letter text null.
                String barras = String.valueOf(Interface_Compras.Table.getValueAt(i, 1));
                String descricao = String.valueOf(Interface_Compras.Table.getValueAt(i, 2));
                // grupo and subgrupo stay text, and any conversion is left to SAVE.
                String grupo = String.valueOf(Interface_Compras.Table.getValueAt(i, 3));
                String subgrupo = String.valueOf(Interface_Compras.Table.getValueAt(i, 4));
                String marca = String.valueOf(Interface_Compras.Table.getValueAt(i, 5));
                String modelo = String.valueOf(Interface_Compras.Table.getValueAt(i, 6));
                // referencia and cod_forn come from columns 73 and 74, outside the run of the
                // neighbouring product columns.
                String referencia = String.valueOf(Interface_Compras.Table.getValueAt(i, 73));
                String cod_forn = String.valueOf(Interface_Compras.Table.getValueAt(i, 74));
                // und comes from column 9 and is the entry unit; the exit unit is read later from
                // column 100.
                String und = String.valueOf(Interface_Compras.Table.getValueAt(i, 9));
                // ncm and cest keep their leading zeros because they are not parsed.
                String ncm = String.valueOf(Interface_Compras.Table.getValueAt(i, 10));
                String cest = String.valueOf(Interface_Compras.Table.getValueAt(i, 11));
                // The entry quantity is always passed as 0.0 and is never read from the row.
                Double entrada = 0.0;
                // Numeric cells are read as text and the comma is swapped for a dot, so "12,50"
                // becomes 12.5. A cell holding "1.234,56" turns into "1.234.56" and throws. A null
                // cell turns into the text "null" through String.valueOf and also throws, as does
                // a blank cell.
                Double custo = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 13)).replace(",", "."));
                // Double.parseDouble ignores surrounding spaces, so " 7,5 " reads as 7.5. A Double
                // object in the cell also works, since its text uses a dot, and 1.0E7 parses as
                // well.
                Double venda = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 14)).replace(",", "."));
                Double lucro = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 15)).replace(",", "."));
                Double comissao = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 16)).replace(",", "."));

                //ICMS
                String mod_icms = String.valueOf(Interface_Compras.Table.getValueAt(i, 17));
                // aliq_icms must parse even though SAVE's ICMS rate slot receives aliq_icms_saida
                // from column 76, so a non-numeric rate here still stops the loop.
                Double aliq_icms = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 18)).replace(",", "."));
                // The entry base bc_icms from column 19 does reach SAVE, next to the exit-side
                // reduction.
                Double bc_icms = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 19)).replace(",", "."));
                Double reducao_icms = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 20)).replace(",", "."));
                Double valor_icms = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 21)).replace(",", "."));
                Double icms_des = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 22)).replace(",", "."));
                String st = String.valueOf(Interface_Compras.Table.getValueAt(i, 23));
                Double aliq_icms_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 24)).replace(",", "."));
                // bc_icms_st and valor_st, from columns 25 and 27, are the entry values SAVE
                // receives for ICMS-ST.
                Double bc_icms_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 25)).replace(",", "."));
                Double reducao_icms_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 26)).replace(",", "."));
                Double valor_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 27)).replace(",", "."));
                // mva from column 28 must parse, but SAVE's MVA slot gets mva_saida from column
                // 81.
                Double mva = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 28)).replace(",", "."));

                //COFINS
                String mod_cofins = String.valueOf(Interface_Compras.Table.getValueAt(i, 29));
                // The entry COFINS rate is parsed here, while SAVE's COFINS mode and rate come
                // from columns 86 and 87.
                Double aliq_cofins = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 30)).replace(",", "."));
                Double bc_cofins = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 31)).replace(",", "."));
                Double valor_cofins = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 32)).replace(",", "."));
                // The COFINS-ST rate, base and amount in columns 33 to 35 go to SAVE as read; no
                // exit-side column replaces them.
                Double aliq_cofins_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 33)).replace(",", "."));
                Double bc_cofins_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 34)).replace(",", "."));
                Double valor_cofins_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 35)).replace(",", "."));

                //PIS
                String mod_pis = String.valueOf(Interface_Compras.Table.getValueAt(i, 36));
                // PIS is split the same way: the entry rate in column 37 is parsed, while SAVE's
                // mode and rate come from columns 88 and 89.
                Double aliq_pis = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 37)).replace(",", "."));
                Double bc_pis = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 38)).replace(",", "."));
                Double valor_pis = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 39)).replace(",", "."));
                // The PIS-ST columns 40 to 42 go to SAVE unchanged.
                Double aliq_pis_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 40)).replace(",", "."));
                Double bc_pis_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 41)).replace(",", "."));
                Double valor_pis_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 42)).replace(",", "."));

                //IPI
                String mod_ipi = String.valueOf(Interface_Compras.Table.getValueAt(i, 43));
                // The entry IPI rate in column 44 is parsed; SAVE's IPI mode, rate, class and code
                // come from columns 82 to 85.
                Double aliq_ipi = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 44)).replace(",", "."));
                Double bc_ipi = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 45)).replace(",", "."));
                Double valor_ipi = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 46)).replace(",", "."));
                Double aliq_ipi_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 47)).replace(",", "."));
                Double bc_ipi_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 48)).replace(",", "."));
                Double valor_ipi_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 49)).replace(",", "."));
                // classe_enq and cod_w, from columns 50 and 51, are read as text; SAVE's IPI class
                // and code slots take columns 84 and 85 instead.
                String classe_enq = String.valueOf(Interface_Compras.Table.getValueAt(i, 50));
                String cod_w = String.valueOf(Interface_Compras.Table.getValueAt(i, 51));

                //OUTROS
                Double valor_frete = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 52)).replace(",", "."));
                Double valor_desconto = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 53)).replace(",", "."));
                Double valor_seguro = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 54)).replace(",", "."));
                // Columns 52 to 57 (freight, discount, insurance, import tax, other expenses and
                // tax total) go to SAVE in that order, right after the IPI class and code.
                Double valor_imp_imp = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 55)).replace(",", "."));
                Double out_desp = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 56)).replace(",", "."));
                Double valor_trib = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 57)).replace(",", "."));
                // origem through data_vencimento stay text. The expiry date is passed as the cell
                // shows it, with no date parsing here.
                String origem = String.valueOf(Interface_Compras.Table.getValueAt(i, 58));
                String codigo_comb = String.valueOf(Interface_Compras.Table.getValueAt(i, 59));
                String numero_lote = String.valueOf(Interface_Compras.Table.getValueAt(i, 60));
                String data_vencimento = String.valueOf(Interface_Compras.Table.getValueAt(i, 61));
                // Prices 2 to 5 must all be numeric text: an empty cell in column 64 throws and
                // stops the loop at this row.
                Double valor_venda_2 = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 62)).replace(",", "."));
                Double valor_venda_3 = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 63)).replace(",", "."));
                Double valor_venda_4 = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 64)).replace(",", "."));
                Double valor_venda_5 = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 65)).replace(",", "."));
                String inf_add = String.valueOf(Interface_Compras.Table.getValueAt(i, 66));
                // Column 67 is passed as image, as the cell text stands.
                String image = String.valueOf(Interface_Compras.Table.getValueAt(i, 67));
                // Column 68, read here as referencia_de, is the column that
                // Salvar_Produtos_Materia_Prima reads as the existing product id.
                String referencia_de = String.valueOf(Interface_Compras.Table.getValueAt(i, 68));
                // Column 70 is skipped: mp_id comes from 69 and mp_qnt from 71, and both stay
                // text.
                String mp_id = String.valueOf(Interface_Compras.Table.getValueAt(i, 69));
                String mp_qnt = String.valueOf(Interface_Compras.Table.getValueAt(i, 71));
                String dias_vencimentos = String.valueOf(Interface_Compras.Table.getValueAt(i, 72));
                // CST and CFOP for the exit side come from columns 7 and 8, even though they are
                // read after the higher-numbered columns. Keep these indexes in step with the
                // table layout, not with the order of the variables.
                String cst_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 7));
                String cfop_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 8));
                // The exit-side ICMS mode and rate in columns 75 and 76 are kept as text without
                // the comma swap, so "18,00" reaches SAVE with its comma.
                String mod_icms_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 75));
                String aliq_icms_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 76));
                // The exit-side reductions in columns 77 and 80 and the MVA in column 81 are
                // parsed, so they need numeric text even when the modes are empty.
                Double reducao_icms_saida = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 77)).replace(",", "."));
                String mod_icms_st_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 78));
                // aliq_icms_st_saida, from column 79, also stays text with any comma kept.
                String aliq_icms_st_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 79));
                Double reducao_icms_st_saida = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 80)).replace(",", "."));
                Double mva_saida = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 81)).replace(",", "."));
                // In the table the exit-side IPI columns 82 to 85 come before COFINS at 86 and 87
                // and PIS at 88 and 89, which is why these reads jump back.
                String mod_cofins_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 86));
                Double aliq_cofins_saida = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 87)).replace(",", "."));
                String mod_pis_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 88));
                Double aliq_pis_saida = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 89)).replace(",", "."));
                String mod_ipi_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 82));
                Double aliq_ipi_saida = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 83)).replace(",", "."));
                String classe_ipi_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 84));
                String codigo_enq_ipi_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 85));
                // ativo_imobilizado from column 90 and tipo_producao from column 99 are passed as
                // text.
                String ativo_imobilizado = String.valueOf(Interface_Compras.Table.getValueAt(i, 90));
                String tipo_producao = String.valueOf(Interface_Compras.Table.getValueAt(i, 99));
                // Columns 91 to 98 (the DIFAL values) are parsed as numbers although SAVE takes none
                // of them, so a cell that is not numeric text throws and stops the loop.
                Double vBCUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 91)).replace(",", "."));
                Double pFCPUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 92)).replace(",", "."));
                Double vFCPUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 93)).replace(",", "."));
                Double pICMSInterPart = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 94)).replace(",", "."));
                Double pICMSUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 95)).replace(",", "."));
                Double vICMSUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 96)).replace(",", "."));
                Double pICMSInter = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 97)).replace(",", "."));
                Double vICMSUFRemet = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 98)).replace(",", "."));
                // The comma replacement is applied to this unit text as well, so any comma in it
                // reaches SAVE as a dot. Only the result of the trim check decides whether columns
                // 101 and 102 are read.
                String und_saida = String.valueOf(Interface_Compras.Table.getValueAt(i, 100)).replace(",", ".");
                Double qnt_caixas = 0.0;
                Double valor_fracionado = 0.0;
                // The promotion quantity and price in columns 103 and 104 must parse for every
                // row.
                Double quantidade_promo = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 103)).replace(",", "."));
                Double valor_promo = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 104)).replace(",", "."));
                // codigo_fiscal from column 107 stays text; columns 105, 106 and 108 are not read
                // here.
                String codigo_fiscal = String.valueOf(Interface_Compras.Table.getValueAt(i, 107));
                Double custo_real = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 109)).replace(",", "."));

                // Columns 101 and 102 are parsed only when the exit unit is not blank, so they may
                // stay empty for rows without one. Otherwise qnt_caixas and valor_fracionado are
                // passed as 0.0. A null cell in column 100 reads as "null", which is not blank, so
                // both columns are then parsed.
                if (!und_saida.trim().isEmpty()) {
                    // With und_saida "CX", column 101 holding "12" and column 102 holding "1,25",
                    // SAVE receives 12.0 and 1.25.
                    qnt_caixas = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 101)).replace(",", "."));
                    valor_fracionado = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 102)).replace(",", "."));
                }

                // SAVE's order is positional and differs from the read order. The exit-side mode,
                // rate, reduction and MVA values (columns 75 onward) fill the tax mode and rate
                // slots, while bases and amounts come from the entry columns. custo is passed
                // twice, once after comissao and once after dias_vencimentos.
                Class_Salva_Produtos_Estoque.SAVE(compra_id, codigo, barras, descricao, grupo, subgrupo, marca, modelo, cst_saida, cfop_saida, und, ncm, cest, entrada, custo, venda, lucro, comissao, mod_icms_saida, aliq_icms_saida, bc_icms, reducao_icms_saida, valor_icms, icms_des, mod_icms_st_saida, aliq_icms_st_saida, bc_icms_st, reducao_icms_st_saida, valor_st, mva_saida, mod_cofins_saida, aliq_cofins_saida, bc_cofins, valor_cofins, aliq_cofins_st, bc_cofins_st, valor_cofins_st, mod_pis_saida, aliq_pis_saida, bc_pis, valor_pis, aliq_pis_st, bc_pis_st, valor_pis_st, mod_ipi_saida, aliq_ipi_saida, bc_ipi, valor_ipi, aliq_ipi_st, bc_ipi_st, valor_ipi_st, classe_ipi_saida, codigo_enq_ipi_saida, valor_frete, valor_desconto, valor_seguro, valor_imp_imp, out_desp, valor_trib, origem, codigo_comb, numero_lote, data_vencimento, valor_venda_2, valor_venda_3, valor_venda_4, valor_venda_5, inf_add, image, mp_id, mp_qnt, dias_vencimentos, custo, ativo_imobilizado, tipo_producao, und_saida, qnt_caixas, valor_fracionado, quantidade_promo, valor_promo, codigo_fiscal, custo_real);
            }
        } catch (NumberFormatException e) {
            // The catch sits outside the loop, so the first unparseable cell stops every later
            // row. Rows handed to SAVE before it are not undone. Only NumberFormatException is
            // caught here; any other exception leaves the method.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_REPLICA_CADASTRO_PRODUTO_LOCAL_ESTOQUE", e.toString());
            // The message shows the failing text, such as For input string: "abc", but not the row
            // or column it came from.
            IbrOptionpane.Show(null, "ReplicarCadastro error : " + e.toString());
        }

    }
}
