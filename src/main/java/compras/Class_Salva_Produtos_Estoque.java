/*
 * Saves the items of a purchase into the product table. For each row of Interface_Compras.Table it
 * either updates the product named by the row's product id or inserts a new one, and then records
 * a purchase line. Rows of Interface_Compras.Table_Desm whose column 6 holds that row's index
 * become fractioned products: each gets its own stock and a link to the main product. SAVE and
 * UPDATE both work through the static conn field, which Salvar_Produtos_Estoque copies from
 * Class_Salva_Compra before its loop and closes after it. Each product write also adds label
 * entries, location stock and a lot. Failures are logged, shown in a dialog and folded into a
 * boolean result.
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

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import personalizados.IbrOptionpane;

import variaveis.Class_Variaveis_Compras;

/**
 * Has only static members. The three methods share state through the static conn field, the two
 * grids of Interface_Compras and the label lists of Class_Variaveis_Compras, so there is no
 * per-instance state.
 */
public class Class_Salva_Produtos_Estoque {
    /**
     * Shared connection used by SAVE and UPDATE. It is null until Salvar_Produtos_Estoque copies
     * Class_Salva_Compra.conn into it. Calling SAVE or UPDATE before that makes prepareStatement
     * run on null, and the resulting NullPointerException is not among the exceptions they catch.
     */
    protected static Connection conn;

    /**
     * Returns true only when every product, purchase-line and fractioned-line save that ran
     * succeeded; a failing row does not stop the later ones. It returns true when the table has no
     * rows. A NumberFormatException or SQLException stops the loop at the failing row, leaves
     * earlier rows written, skips the close and returns false.
     */
    protected static boolean Salvar_Produtos_Estoque(Integer compra_id) {
        // Collects the per-row results. Purchase-line saves are folded in with &=, and a failed
        // UPDATE or SAVE sets it to false directly, so once false it never returns to true.
        boolean info = true;

        try {
            // Reuses the connection opened for the purchase header, so every product write goes
            // through that same connection object. This must happen before the loop because SAVE
            // and UPDATE read only this static field.
            conn = Class_Salva_Compra.conn;
            // The row index i also serves as the key that Table_Desm column 6 uses to attach
            // fractioned items to this row, so Table's row order matters.
            for (int i = 0; i < Interface_Compras.Table.getRowCount(); i++) {

                // Text cells go through String.valueOf, so a cell holding null reads as the four
                // letters "null" and not as an empty string. The blank checks further down trim
                // the text, which does not turn "null" into blank.
                String codigo = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 0));
                String barras = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 1));
                String descricao = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 2));
                String grupo = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 3));
                String subgrupo = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 4));
                String marca = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 5));
                String modelo = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 6));
                // Entry-side codes (CST from column 73, CFOP from column 74 and the *_entrada tax
                // modes) are written only to the purchase line, while the product record gets the
                // exit-side codes. cfop_entrada also reaches UPDATE, where it decides whether
                // stock grows.
                String cst_entrada = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 73));
                String cfop_entrada = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 74));
                // The unit is parsed as an integer by SAVE and UPDATE, so column 9 must hold
                // whole-number text unless und_saida replaces it.
                String unidade = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 9));
                String ncm = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 10));
                String cest = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 11));
                // Numeric cells are parsed after swapping each comma for a dot, so "1,5" becomes
                // 1.5. A blank cell, or one that also has a thousands dot ("1.234,5" becomes
                // "1.234.5"), throws NumberFormatException and ends the whole loop through the
                // outer catch.
                Double quantidade = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 12))
                                .replace(",", "."));
                // Reads the same column as quantidade but is never zeroed. Both purchase-line
                // calls use it, so the purchase records the bought amount even when the stock
                // quantity is cleared for a row that has fractioned items.
                Double quantidade_original = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 12))
                                .replace(",", "."));
                Double custo_unitario = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 13))
                                .replace(",", "."));
                Double valor_venda = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 14))
                                .replace(",", "."));
                Double margem_lucro = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 15))
                                .replace(",", "."));
                Double comissao = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 16))
                                .replace(",", "."));
                // Tax modes stay as text. SAVE and UPDATE parse them and store NULL unless the
                // value is a number above zero.
                String mod_icms_entrada = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 17));
                Double aliq_icms_entrada = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 18))
                                .replace(",", "."));
                Double bc_icms = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 19))
                                .replace(",", "."));
                Double reducao_icms_entrada = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 20))
                                .replace(",", "."));
                Double valor_icms = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 21))
                                .replace(",", "."));
                Double valor_icms_deson = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 22))
                                .replace(",", "."));
                String mod_icms_st_entrada = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 23));
                Double aliq_icms_st_entrada = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 24))
                                .replace(",", "."));
                Double bc_icms_st = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 25))
                                .replace(",", "."));
                Double reducao_icms_st_entrada = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 26))
                                .replace(",", "."));
                Double valor_icms_st = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 27))
                                .replace(",", "."));
                Double valor_mva_entrada = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 28))
                                .replace(",", "."));
                String mod_cofins_entrada = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 29));
                Double aliq_cofins_entrada = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 30))
                                .replace(",", "."));
                Double bc_cofins = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 31))
                                .replace(",", "."));
                Double valor_cofins = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 32))
                                .replace(",", "."));
                Double aliq_cofins_st = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 33))
                                .replace(",", "."));
                Double bc_cofins_st = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 34))
                                .replace(",", "."));
                Double valor_cofins_st = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 35))
                                .replace(",", "."));
                String mod_pis_entrada = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 36));
                Double aliq_pis_entrada = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 37))
                                .replace(",", "."));
                Double bc_pis = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 38))
                                .replace(",", "."));
                Double valor_pis = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 39))
                                .replace(",", "."));
                Double aliq_pis_st = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 40))
                                .replace(",", "."));
                Double bc_pis_st = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 41))
                                .replace(",", "."));
                Double valor_pis_st = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 42))
                                .replace(",", "."));
                String mod_ipi_entrada = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 43));
                Double aliq_ipi_entrada = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 44))
                                .replace(",", "."));
                Double bc_ipi = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 45))
                                .replace(",", "."));
                Double valor_ipi = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 46))
                                .replace(",", "."));
                Double aliq_ipi_st = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 47))
                                .replace(",", "."));
                Double bc_ipi_st = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 48))
                                .replace(",", "."));
                Double valor_ipi_st = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 49))
                                .replace(",", "."));
                String classe_ipi_entrada = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 50));
                String codigo_enq_ipi_entrada = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 51));
                // Freight, discount, insurance, import and other-cost values are passed through
                // both the product and the purchase-line calls; the product SQL in SAVE and UPDATE
                // binds none of them.
                Double valor_frete = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 52))
                                .replace(",", "."));
                Double valor_desconto = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 53))
                                .replace(",", "."));
                Double valor_seguro = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 54))
                                .replace(",", "."));
                Double valor_ii = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 55))
                                .replace(",", "."));
                Double valor_outras_desp = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 56))
                                .replace(",", "."));
                Double valor_tributos = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 57))
                                .replace(",", "."));
                String origem = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 58));
                String codigo_comb = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 59));
                String numero_lote = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 60));
                // The lot number and expiry date are passed on as text to the lot save inside SAVE
                // and UPDATE, together with the boxed quantity.
                String data_vencimento = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 61));
                Double valor_venda_2 = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 62))
                                .replace(",", "."));
                Double valor_venda_3 = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 63))
                                .replace(",", "."));
                Double valor_venda_4 = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 64))
                                .replace(",", "."));
                Double valor_venda_5 = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 65))
                                .replace(",", "."));
                String inf_add = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 66));
                // Holds an image file path. A null cell becomes "null", which SAVE tests for
                // explicitly and treats as no image.
                String local_image = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 67));
                // A blank product id marks a new product to insert. Any other text, including
                // "null" from an empty cell, goes through Integer.parseInt and must be an integer
                // or the loop stops.
                String produto_id = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 68));
                // produto_mp_id and produto_mp_qnt (column 71) are lists separated by " <> " and
                // paired by position. Only SAVE uses them, to write raw-material rows for a newly
                // inserted product.
                String produto_mp_id = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 69));
                String produto_mp_qnt = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 71));
                // A blank expiry-day count is turned into "0" inside SAVE and UPDATE before
                // parsing.
                String dias_vencimento = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 72));

                // Exit-side CST and CFOP come from columns 7 and 8, well away from the other exit
                // columns (75 to 90).
                String cst_saida = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 7));
                String cfop_saida = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 8));
                String mod_icms_saida = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 75));
                // Kept as text because SAVE and UPDATE store Integer.parseInt of it plus one, not
                // the number itself. The same holds for aliq_icms_st_saida below.
                String aliq_icms_saida = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 76));
                Double reducao_icms_saida = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 77))
                                .replace(",", "."));
                String mod_icms_st_saida = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 78));
                String aliq_icms_st_saida = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 79));
                Double reducao_icms_st_saida = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 80))
                                .replace(",", "."));
                Double valor_mva_saida = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 81))
                                .replace(",", "."));
                // Exit COFINS and PIS come from columns 86 to 89 and exit IPI from 82 to 85, so
                // the column numbers do not follow the order of these variables.
                String mod_cofins_saida = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 86));
                Double aliq_cofins_saida = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 87))
                                .replace(",", "."));
                String mod_pis_saida = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 88));
                Double aliq_pis_saida = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 89))
                                .replace(",", "."));
                String mod_ipi_saida = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 82));
                Double aliq_ipi_saida = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 83))
                                .replace(",", "."));
                String classe_ipi_saida = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 84));
                String codigo_enq_ipi_saida = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 85));
                // The fixed-asset flag is written only when a new product is inserted; UPDATE
                // leaves it as it is.
                String ativo_imobilizado = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 90));
                String tipo_producao = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 99));

                //DIFAL BUSCA
                Double vBCUFDest = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 91))
                                .replace(",", "."));
                // The DIFAL values in columns 91 to 98 go only to the purchase-line calls and are
                // not stored on the product record.
                Double pFCPUFDest = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 92))
                                .replace(",", "."));
                Double vFCPUFDest = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 93))
                                .replace(",", "."));
                Double pICMSInterPart = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 94))
                                .replace(",", "."));
                Double pICMSUFDest = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 95))
                                .replace(",", "."));
                Double vICMSUFDest = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 96))
                                .replace(",", "."));
                Double pICMSInter = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 97))
                                .replace(",", "."));
                Double vICMSUFRemet = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 98))
                                .replace(",", "."));

                // ***ATACADISTA*** <<CAIXA >> <<FRACIONADO>>.
                String und_saida = String
                        .valueOf(Interface_Compras.Table.getValueAt(i, 100)).replace(",", ".");
                // Defaults used when und_saida is blank: a box counts as one unit and there is no
                // fractioned price, so stock grows by the plain quantity. und_saida had its comma
                // swapped too, yet SAVE and UPDATE parse it as an integer unit.
                Double qnt_caixas = 1.0;
                Double valor_fracionado = 0.0;
                // Promotion quantity and price are read on every row whatever the unit mode, so
                // columns 103 and 104 must always be numeric.
                Double qnt_promo = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 103))
                                .replace(",", "."));
                Double valor_promo = Double
                        .parseDouble(String
                                .valueOf(Interface_Compras.Table.getValueAt(i, 104))
                                .replace(",", "."));

                // Only a non-blank exit unit switches on box mode, where column 101 becomes the
                // stock multiplier and column 102 the fractioned price. Example: quantity 3 with
                // 12 per box adds 3 × 12 = 36 units of stock in SAVE and UPDATE.
                if (!und_saida.trim().isEmpty()) {
                    qnt_caixas = Double
                            .parseDouble(String
                                    .valueOf(Interface_Compras.Table.getValueAt(i, 101))
                                    .replace(",", "."));
                    valor_fracionado = Double
                            .parseDouble(String
                                    .valueOf(Interface_Compras.Table.getValueAt(i, 102))
                                    .replace(",", "."));
                }
                //QNT ATACADISTA CAIXA
                Double qnt_caixa = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 101))
                        .replace(",", "."));

                //BC ICMS ST RETIDO E ICMS RETIDO
                Double bc_st_retido = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 105)).replace(",", "."));
                // Unlike qnt_caixas, qnt_caixa above reads column 101 on every row whatever
                // und_saida holds, so that column must be numeric outside box mode too. It goes
                // only to the purchase line, together with these retained ST base and ICMS values.
                Double icms_st_retido = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 106)).replace(",", "."));

                // The fiscal code is written to the product record by both SAVE and UPDATE.
                String codigo_fiscal = String.valueOf(Interface_Compras.Table.getValueAt(i, 107));

                // The real cost from column 109 is written both to the product record and to the
                // purchase line.
                Double custo_real = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 109)).replace(",", "."));
                //RETORNA ID PRODUTO PRINCIPAL PARA FRACIONADOS COMPRAS
                Integer id_prod_principal = 0;

                // A main row with at least one fractioned item gets its stock quantity cleared, so
                // only the fractioned products gain stock. Example: row 2 bought 5 and two
                // Table_Desm rows have 2 in column 6, so the main product is saved with quantity
                // 0, the purchase line still records 5, and its label count is 0. Column 6 must
                // parse as an integer on every Table_Desm row.
                if (Interface_Compras.Table_Desm.getRowCount() > 0) {
                    for (int d = 0; d < Interface_Compras.Table_Desm.getRowCount(); d++) {
                        if (i == Integer.parseInt(String
                                .valueOf(Interface_Compras.Table_Desm.getValueAt(d, 6)))) {
                            quantidade = 0.0;
                        }

                    }
                }
                // For an existing product, UPDATE adds stock and a lot first, and the purchase
                // line is written only when UPDATE reports success.
                if (!produto_id.trim().isEmpty()) {
                    //ATUALIZA COM NOVOS VALORES DE COMPRA
                    if (UPDATE(compra_id, Integer.parseInt(produto_id),
                            codigo,
                            barras,
                            descricao,
                            grupo,
                            subgrupo,
                            marca,
                            modelo,
                            cst_saida,
                            cfop_saida,
                            unidade,
                            ncm,
                            cest,
                            quantidade,
                            custo_unitario, valor_venda, margem_lucro, comissao,
                            mod_icms_saida, aliq_icms_saida, bc_icms, reducao_icms_saida,
                            valor_icms, valor_icms_deson, mod_icms_st_saida, aliq_icms_st_saida, bc_icms_st, reducao_icms_st_saida,
                            valor_icms_st, valor_mva_saida, mod_cofins_saida, aliq_cofins_saida, bc_cofins, valor_cofins, aliq_cofins_st, bc_cofins_st, valor_cofins_st, mod_pis_saida,
                            aliq_pis_saida, bc_pis, valor_pis, aliq_pis_st, bc_pis_st, valor_pis_st, mod_ipi_saida, aliq_ipi_saida, bc_ipi, valor_ipi, aliq_ipi_st, bc_ipi_st,
                            valor_ipi_st, classe_ipi_saida, codigo_enq_ipi_saida, valor_frete, valor_desconto, valor_seguro, valor_ii, valor_outras_desp, valor_tributos, origem, codigo_comb,
                            numero_lote, data_vencimento, valor_venda_2, valor_venda_3, valor_venda_4, valor_venda_5, inf_add, local_image, dias_vencimento, custo_unitario, tipo_producao,
                            und_saida, qnt_caixas, valor_fracionado, qnt_promo, valor_promo, cfop_entrada, codigo_fiscal, custo_real)) {

                        //SALVA COMPRA DO ESTOQUE PRODUTOS COMPRAS
                        info &= Class_Salva_Produtos_Compra.Salvar_Produtos_Compra(compra_id, Integer.parseInt(produto_id), null,
                                codigo,
                                barras,
                                descricao,
                                grupo,
                                subgrupo,
                                marca,
                                modelo,
                                cst_entrada,
                                cfop_entrada,
                                unidade,
                                ncm,
                                cest,
                                quantidade_original,
                                custo_unitario, valor_venda, margem_lucro, comissao,
                                mod_icms_entrada, aliq_icms_entrada, bc_icms, reducao_icms_entrada,
                                valor_icms, valor_icms_deson, mod_icms_st_entrada, aliq_icms_st_entrada, bc_icms_st, reducao_icms_st_entrada,
                                valor_icms_st, valor_mva_entrada, mod_cofins_entrada, aliq_cofins_entrada, bc_cofins, valor_cofins, aliq_cofins_st, bc_cofins_st, valor_cofins_st, mod_pis_entrada,
                                aliq_pis_entrada, bc_pis, valor_pis, aliq_pis_st, bc_pis_st, valor_pis_st, mod_ipi_entrada, aliq_ipi_entrada, bc_ipi, valor_ipi, aliq_ipi_st, bc_ipi_st,
                                valor_ipi_st, classe_ipi_entrada, codigo_enq_ipi_entrada, valor_frete, valor_desconto, valor_seguro, valor_ii, valor_outras_desp, valor_tributos, origem, codigo_comb,
                                numero_lote, data_vencimento, valor_venda_2, valor_venda_3, valor_venda_4, valor_venda_5, inf_add, local_image,
                                //DIFAL
                                vBCUFDest, pFCPUFDest, pICMSUFDest, pICMSInter, pICMSInterPart, vFCPUFDest, vICMSUFDest, vICMSUFRemet, bc_st_retido, icms_st_retido, qnt_caixa, custo_real);

                    } else {
                        // A failed update marks the whole save as failed, but processing goes on:
                        // this row's fractioned items below are still handled, and so are later
                        // rows.
                        info = false;
                    }
                } else {
                    //SALVA NOVO PRODUTO NO ESTOQUE PRODUTOS

                    Integer Produto_ID = SAVE(compra_id, codigo,
                            barras,
                            descricao,
                            grupo,
                            subgrupo,
                            marca,
                            modelo,
                            cst_saida,
                            cfop_saida,
                            unidade,
                            ncm,
                            cest,
                            quantidade,
                            custo_unitario, valor_venda, margem_lucro, comissao,
                            mod_icms_saida, aliq_icms_saida, bc_icms, reducao_icms_saida,
                            valor_icms, valor_icms_deson, mod_icms_st_saida, aliq_icms_st_saida, bc_icms_st, reducao_icms_st_saida,
                            valor_icms_st, valor_mva_saida, mod_cofins_saida, aliq_cofins_saida, bc_cofins, valor_cofins, aliq_cofins_st, bc_cofins_st, valor_cofins_st, mod_pis_saida,
                            aliq_pis_saida, bc_pis, valor_pis, aliq_pis_st, bc_pis_st, valor_pis_st, mod_ipi_saida, aliq_ipi_saida, bc_ipi, valor_ipi, aliq_ipi_st, bc_ipi_st,
                            valor_ipi_st, classe_ipi_saida, codigo_enq_ipi_saida, valor_frete, valor_desconto, valor_seguro, valor_ii, valor_outras_desp, valor_tributos, origem, codigo_comb,
                            numero_lote, data_vencimento, valor_venda_2, valor_venda_3, valor_venda_4, valor_venda_5, inf_add, local_image,
                            produto_mp_id, produto_mp_qnt,
                            dias_vencimento, custo_unitario, ativo_imobilizado, tipo_producao, und_saida, qnt_caixas, valor_fracionado, qnt_promo, valor_promo,
                            codigo_fiscal, custo_real);

                    //PEGA ID DO PRODUTO PRINCIPAL PARA SALVAR EM COMPRAS FRACIONADOS
                    id_prod_principal = Produto_ID;

                    // SAVE returns 0 when the insert returned no id, threw, or the lot save
                    // failed. In that case no purchase line is written and info becomes false.
                    if (Produto_ID > 0) {
                        //SALVA COMPRA DO ESTOQUE PRODUTOS COMPRAS
                        info &= Class_Salva_Produtos_Compra.Salvar_Produtos_Compra(compra_id, Produto_ID, null,
                                codigo,
                                barras,
                                descricao,
                                grupo,
                                subgrupo,
                                marca,
                                modelo,
                                cst_entrada,
                                cfop_entrada,
                                unidade,
                                ncm,
                                cest,
                                quantidade_original,
                                custo_unitario, valor_venda, margem_lucro, comissao,
                                mod_icms_entrada, aliq_icms_entrada, bc_icms, reducao_icms_entrada,
                                valor_icms, valor_icms_deson, mod_icms_st_entrada, aliq_icms_st_entrada, bc_icms_st, reducao_icms_st_entrada,
                                valor_icms_st, valor_mva_entrada, mod_cofins_entrada, aliq_cofins_entrada, bc_cofins, valor_cofins, aliq_cofins_st, bc_cofins_st, valor_cofins_st, mod_pis_entrada,
                                aliq_pis_entrada, bc_pis, valor_pis, aliq_pis_st, bc_pis_st, valor_pis_st, mod_ipi_entrada, aliq_ipi_entrada, bc_ipi, valor_ipi, aliq_ipi_st, bc_ipi_st,
                                valor_ipi_st, classe_ipi_entrada, codigo_enq_ipi_entrada, valor_frete, valor_desconto, valor_seguro, valor_ii, valor_outras_desp, valor_tributos, origem, codigo_comb,
                                numero_lote, data_vencimento, valor_venda_2, valor_venda_3, valor_venda_4, valor_venda_5, inf_add, local_image,
                                //DIFAL
                                vBCUFDest, pFCPUFDest, pICMSUFDest, pICMSInter, pICMSInterPart, vFCPUFDest, vICMSUFDest, vICMSUFRemet, bc_st_retido, icms_st_retido, qnt_caixa, custo_real);
                    } else {
                        // The insert returned 0, so no purchase line is written. id_prod_principal
                        // was set to that 0 just above, and fractioned items of this row are
                        // linked with 0 as their main product id.
                        info = false;
                    }
                }

                //SALVA PRODUTOS FRACIONADOS LIGADOS A LINHA DO PRODUTO PRINCIPAL
                if (Interface_Compras.Table_Desm.getRowCount() > 0) {
                    // A second pass over Table_Desm, run after the main product has been saved, so
                    // that the id of a newly inserted main product is known when the links are
                    // written.
                    for (int d = 0; d < Interface_Compras.Table_Desm.getRowCount(); d++) {

                        // Column 6 holds the index of the main row in Table, so a fractioned item
                        // is attached only when Table's row positions still match what was
                        // recorded there.
                        if (i == Integer.parseInt(String
                                .valueOf(Interface_Compras.Table_Desm.getValueAt(d, 6)))) {

                            // Fractioned rows bring only their id, code, barcode, description,
                            // quantity and sale price. Group, brand, unit, tax codes, costs, lot
                            // and promotion data are copied from the main row.
                            String produto_id_desm = String
                                    .valueOf(Interface_Compras.Table_Desm.getValueAt(d, 0));
                            String codigo_desm = String
                                    .valueOf(Interface_Compras.Table_Desm.getValueAt(d, 1));
                            String barras_desm = String
                                    .valueOf(Interface_Compras.Table_Desm.getValueAt(d, 2));
                            String descricao_desm = String
                                    .valueOf(Interface_Compras.Table_Desm.getValueAt(d, 3));
                            // Used as the stock quantity with the box multiplier fixed at 1.0, so
                            // a fractioned product gains exactly this amount, and the same figure
                            // goes into the fractioned purchase link.
                            Double quantidade_desm = Double.parseDouble(String
                                    .valueOf(Interface_Compras.Table_Desm.getValueAt(d, 4))
                                    .replace(",", "."));
                            Double valor_venda_desm = Double.parseDouble(String
                                    .valueOf(Interface_Compras.Table_Desm.getValueAt(d, 5))
                                    .replace(",", "."));

                            // For an existing fractioned product, it is updated like a main
                            // product but with its own code, barcode, description, quantity and
                            // price, and the link is written only if that succeeds. Otherwise a
                            // new product is inserted with SAVE, and the short-circuit && writes
                            // the link only when SAVE returned an id above 0. The main id is
                            // either the row's own product id or the one SAVE produced.
                            if (!produto_id_desm.trim().isEmpty()) {
                                //ATUALIZA COM NOVOS VALORES DE COMPRA
                                if (UPDATE(compra_id, Integer.parseInt(produto_id_desm),
                                        codigo_desm,
                                        barras_desm,
                                        descricao_desm,
                                        grupo,
                                        subgrupo,
                                        marca,
                                        modelo,
                                        cst_saida,
                                        cfop_saida,
                                        unidade,
                                        ncm,
                                        cest,
                                        quantidade_desm,
                                        custo_unitario, valor_venda_desm, margem_lucro, comissao,
                                        mod_icms_saida, aliq_icms_saida, bc_icms, reducao_icms_saida,
                                        valor_icms, valor_icms_deson, mod_icms_st_saida, aliq_icms_st_saida, bc_icms_st, reducao_icms_st_saida,
                                        valor_icms_st, valor_mva_saida, mod_cofins_saida, aliq_cofins_saida, bc_cofins, valor_cofins, aliq_cofins_st, bc_cofins_st, valor_cofins_st, mod_pis_saida,
                                        aliq_pis_saida, bc_pis, valor_pis, aliq_pis_st, bc_pis_st, valor_pis_st, mod_ipi_saida, aliq_ipi_saida, bc_ipi, valor_ipi, aliq_ipi_st, bc_ipi_st,
                                        valor_ipi_st, classe_ipi_saida, codigo_enq_ipi_saida, valor_frete, valor_desconto, valor_seguro, valor_ii, valor_outras_desp, valor_tributos, origem, codigo_comb,
                                        numero_lote, data_vencimento, valor_venda_2, valor_venda_3, valor_venda_4, valor_venda_5, inf_add, local_image, dias_vencimento, custo_unitario, tipo_producao,
                                        und_saida, 1.0, valor_fracionado, qnt_promo, valor_promo,
                                        cfop_entrada, codigo_fiscal, custo_real)) {
                                    //SALVA COMPRA DO ESTOQUE PRODUTOS FRACIONADOS COMPRA
                                    info &= Class_Salva_Produtos_Fracionados_Compra.Salvar_Produtos_Fracionados_Compra(compra_id, Integer.parseInt(produto_id_desm),
                                            quantidade_desm,
                                            produto_id.trim().isEmpty() ? id_prod_principal : Integer.parseInt(produto_id));

                                } else {
                                    // When the fractioned product's update fails, no fractioned
                                    // link is written for it.
                                    info = false;
                                }

                            } else {
                                //SALVA NOVO PRODUTO SA COMPRA NO ESTOQUE PRODUTOS

                                Integer Produto_ID = SAVE(compra_id, codigo_desm,
                                        barras_desm,
                                        descricao_desm,
                                        grupo,
                                        subgrupo,
                                        marca,
                                        modelo,
                                        cst_saida,
                                        cfop_saida,
                                        unidade,
                                        ncm,
                                        cest,
                                        quantidade_desm,
                                        custo_unitario, valor_venda_desm, margem_lucro, comissao,
                                        mod_icms_saida, aliq_icms_saida, bc_icms, reducao_icms_saida,
                                        valor_icms, valor_icms_deson, mod_icms_st_saida, aliq_icms_st_saida, bc_icms_st, reducao_icms_st_saida,
                                        valor_icms_st, valor_mva_saida, mod_cofins_saida, aliq_cofins_saida, bc_cofins, valor_cofins, aliq_cofins_st, bc_cofins_st, valor_cofins_st, mod_pis_saida,
                                        aliq_pis_saida, bc_pis, valor_pis, aliq_pis_st, bc_pis_st, valor_pis_st, mod_ipi_saida, aliq_ipi_saida, bc_ipi, valor_ipi, aliq_ipi_st, bc_ipi_st,
                                        valor_ipi_st, classe_ipi_saida, codigo_enq_ipi_saida, valor_frete, valor_desconto, valor_seguro, valor_ii, valor_outras_desp, valor_tributos, origem, codigo_comb,
                                        numero_lote, data_vencimento, valor_venda_2, valor_venda_3, valor_venda_4, valor_venda_5, inf_add, local_image,
                                        produto_mp_id, produto_mp_qnt,
                                        dias_vencimento, custo_unitario, ativo_imobilizado, tipo_producao, und_saida, 1.0, valor_fracionado, qnt_promo, valor_promo,
                                        codigo_fiscal, custo_real);

                                //SALVA COMPRA DO ESTOQUE PRODUTOS FRACIONADOS COMPRA
                                info &= Produto_ID > 0 && Class_Salva_Produtos_Fracionados_Compra.Salvar_Produtos_Fracionados_Compra(compra_id, Produto_ID,
                                        quantidade_desm,
                                        produto_id.trim().isEmpty() ? id_prod_principal : Integer.parseInt(produto_id));

                            }
                        }
                    }
                }
            }
            // Reached only when no exception left the loop. This closes the same object that
            // Class_Salva_Compra.conn refers to, but only this class's field is reset to null.
            conn.close();
            conn = null;
        } catch (NumberFormatException | SQLException e) {
            // SAVE and UPDATE catch SQL and parse errors themselves and report them through their
            // return values, so those errors do not arrive here. Rows saved before the failing row
            // stay written.
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_ESTOQUE", e.toString());
            IbrOptionpane.Show(null, "Salvar_Produtos_Estoque error : " + e.toString());
            info = false;
        }
        return info;
    }


    /**
     * Inserts one new product and returns its generated id, or 0 when no id came back or the lot
     * save failed. Stock is quantidade × qnt_caixas. After the insert, the id goes into the label
     * lists, the purchase location's stock, raw-material rows and a lot. Works through the static
     * conn, which must already be set. SQL, parse and I/O errors are logged and shown in a dialog
     * instead of being thrown.
     */
    protected static Integer SAVE(Integer ID_COMPRA, String codigo, String barras, String descricao, String grupo, String subgrupo, String marca,
                                  String modelo, String cst, String cfop, String unidade, String ncm, String cest, Double quantidade, Double custo_unitario, Double valor_venda,
                                  Double margem_lucro, Double comissao, String mod_icms, String aliq_icms, Double bc_icms, Double reducao_icms,
                                  Double valor_icms, Double valor_icms_deson, String mod_icms_st, String aliq_icms_st, Double bc_icms_st, Double reducao_icms_st,
                                  Double valor_icms_st, Double valor_mva, String mod_cofins, Double aliq_cofins, Double bc_cofins, Double valor_cofins,
                                  Double aliq_cofins_st, Double bc_cofins_st, Double valor_cofins_st, String mod_pis, Double aliq_pis, Double bc_pis, Double valor_pis,
                                  Double aliq_pis_st, Double bc_pis_st, Double valor_pis_st, String mod_ipi, Double aliq_ipi, Double bc_ipi, Double valor_ipi,
                                  Double aliq_ipi_st, Double bc_ipi_st, Double valor_ipi_st, String classe_ipi, String codigo_enq_ipi, Double valor_frete, Double valor_desconto,
                                  Double valor_seguro, Double valor_ii, Double valor_outras_desp, Double valor_tributos, String origem, String codigo_comb, String numero_lote,
                                  String data_vencimento, Double valor_venda_2, Double valor_venda_3, Double valor_venda_4, Double valor_venda_5, String inf_add,
                                  String local_image, String produto_mp_id, String produto_mp_qnt, String dias_vencimento, Double custo_atual, String ativo_imobiliizado,
                                  String tipo_producao, String und_saida, Double qnt_caixas, Double valor_fracionado, Double qnt_promo, Double valor_promo, String codigo_fiscal,
                                  Double custo_real) {

        // Stays 0 unless the RETURNING row is read, and is reset to 0 when the lot save fails.
        Integer id = 0;
        try {

            // 52 columns, listed in the same order as the parameter indexes below. Adding or
            // moving a column means renumbering every later setter.
            String sql = "insert into PRODUTOS (PRODUTO_CODIGO,PRODUTO_BARRAS,PRODUTO_DESCRICAO,PRODUTO_MARCA,PRODUTO_MODELO,PRODUTO_GRUPO,PRODUTO_SUBGRUPO,PRODUTO_ESTOQUE,PRODUTO_ESTOQUE_MIN,PRODUTO_UND,PRODUTO_NCM,PRODUTO_CEST,PRODUTO_CST,PRODUTO_CFOP,PRODUTO_MVA,PRODUTO_COMISSAO,PRODUTO_VAL_VENDA,PRODUTO_VAL_VENDA_2,PRODUTO_VAL_VENDA_3,PRODUTO_VAL_VENDA_4,PRODUTO_VAL_VENDA_5,PRODUTO_FOTO,PRODUTO_MOD_ICMS,PRODUTO_MOD_ICMSST,PRODUTO_ALIQ_ICMS,PRODUTO_ALIQ_ICMSST,PRODUTO_RED_ICMS,PRODUTO_RED_ICMSST,PRODUTO_MOD_PIS,PRODUTO_ALIQ_PIS,PRODUTO_ALIQ_PISST,PRODUTO_MOD_COFINS,PRODUTO_ALIQ_COFINS,PRODUTO_ALIQ_COFINSST,PRODUTO_MOD_IPI,PRODUTO_ALIQ_IPI,PRODUTO_ALIQ_IPIST,PRODUTO_CLASSE_IPI,PRODUTO_CODIGO_IPI,PRODUTO_INF_ADD,PRODUTO_VENCIMENTO_DIAS,PRODUTO_CUSTO_ATUAL,PRODUTO_ATIVO_IMOBILIZADO,PRODUTO_TIPO_PRODUCAO,PRODUTO_REPLICADO,PRODUTO_QNT_CAIXA,PRODUTO_VAL_CAIXA,PRODUTO_QNT_PROMO,PRODUTO_VAL_PROMO,PRODUTO_MOBILE,PRODUTO_COD_FISCAL,PRODUTO_CUSTO_REAL) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // The appended RETURNING clause makes the insert yield the new PRODUTO_ID as a result
            // set, which is why executeQuery is used below instead of executeUpdate.
            try (PreparedStatement Pstmt = conn.prepareStatement(sql + " returning PRODUTO_ID");) {

                //CASE CONTROLA A SAIDA DA UND NO PRODUTOS PARA PODER SALVAR CERTO O ESTOQUE PRODUTOS
                if (!und_saida.trim().isEmpty()) {
                    // A non-blank exit unit replaces the purchase unit, so the product is stocked
                    // in the unit it is sold in. Either way the result must parse as an integer
                    // for parameter 10.
                    unidade = und_saida;
                }

                Pstmt.setString(1, codigo);
                Pstmt.setString(2, barras);
                Pstmt.setString(3, descricao);
                Pstmt.setString(4, marca);
                Pstmt.setString(5, modelo);
                // A blank group or subgroup is stored as SQL NULL; any other text must be an
                // integer.
                if (!grupo.trim().isEmpty()) {
                    Pstmt.setInt(6, Integer.parseInt(grupo));
                } else {
                    Pstmt.setNull(6, java.sql.Types.INTEGER);
                }
                if (!subgrupo.trim().isEmpty()) {
                    Pstmt.setInt(7, Integer.parseInt(subgrupo));
                } else {
                    Pstmt.setNull(7, java.sql.Types.INTEGER);
                }

                //ALTERA EST TOTAL DO ATACADO, MULTIPLICA A QUANTIDADE RECEBIDA PELA QUANTIDADE DE CAIXAS
                Pstmt.setDouble(8, quantidade * qnt_caixas);
                // A new product always starts with a minimum stock of 0.
                Pstmt.setDouble(9, 0);
                // Integer.parseInt throws on blank or non-numeric units, and the insert is
                // abandoned with 0 returned.
                Pstmt.setInt(10, Integer.parseInt(unidade));
                Pstmt.setString(11, ncm);
                Pstmt.setString(12, cest);

                // CST text is turned into a row id by a lookup class, but only when it has at
                // least 3 characters after trimming; shorter text stores NULL.
                if (cst.trim().length() >= 3) {
                    Pstmt.setInt(13, Class_Salva_Produtos_Retorna_CST_ID.RETURN_CST_ID(cst));
                } else {
                    Pstmt.setNull(13, java.sql.Types.INTEGER);
                }

                // CFOP text is looked up the same way, but only when it has at least 4 characters
                // after trimming; shorter text stores NULL.
                if (cfop.trim().length() >= 4) {
                    Pstmt.setInt(14, Class_Salva_Produtos_Retorna_CFOP_ID.RETURN_CFOP_ID(cfop));
                } else {
                    Pstmt.setNull(14, java.sql.Types.INTEGER);
                }
                Pstmt.setDouble(15, valor_mva);
                Pstmt.setDouble(16, comissao);
                Pstmt.setDouble(17, valor_venda);
                Pstmt.setDouble(18, valor_venda_2);
                Pstmt.setDouble(19, valor_venda_3);
                Pstmt.setDouble(20, valor_venda_4);
                Pstmt.setDouble(21, valor_venda_5);

                // The check against the literal "null" covers the text that String.valueOf
                // produces from an empty table cell.
                if (local_image != null && !local_image.equals("null") && !local_image.trim().isEmpty()) {
                    // The whole source image is stretched onto a fixed 225 × 180 RGB canvas,
                    // without keeping its aspect ratio, and stored as PNG.
                    BufferedImage image = new BufferedImage(225, 180, BufferedImage.TYPE_INT_RGB);
                    ImageIcon sua_imagem = new ImageIcon(local_image);
                    image.getGraphics().drawImage(sua_imagem.getImage(), 0, 0, 225, 180, 0, 0, sua_imagem.getIconWidth(), sua_imagem.getIconHeight(), null);
                    Blob blob = conn.createBlob();
                    // try-with-resources closes the blob stream, so the PNG is fully written into
                    // the blob before the blob is bound to parameter 22.
                    try (OutputStream out = blob.setBinaryStream(1)) {
                        ImageIO.write(image, "png", out);
                    }
                    Pstmt.setBlob(22, blob);
                } else {
                    Pstmt.setNull(22, java.sql.Types.BLOB);
                }

                //ICMS************************************************
                if (mod_icms.trim().length() >= 1 && Integer.parseInt(mod_icms) > 0) {
                    // A tax mode is stored only when it parses to a number above 0; "0" gives
                    // NULL. The length test trims but the parse does not, so text with surrounding
                    // spaces throws NumberFormatException, and SAVE then returns 0.
                    Pstmt.setInt(23, Integer.parseInt(mod_icms));
                } else {
                    Pstmt.setNull(23, java.sql.Types.INTEGER);
                }

                if (mod_icms_st.trim().length() >= 1 && Integer.parseInt(mod_icms_st) > 0) {
                    Pstmt.setInt(24, Integer.parseInt(mod_icms_st));
                } else {
                    Pstmt.setNull(24, java.sql.Types.INTEGER);
                }

                // The ICMS and ICMS-ST rates are stored as the parsed integer plus one, so "2"
                // becomes 3. A blank value throws NumberFormatException and the insert is
                // abandoned.
                Pstmt.setInt(25, Integer.parseInt(aliq_icms) + 1);
                Pstmt.setInt(26, Integer.parseInt(aliq_icms_st) + 1);
                Pstmt.setDouble(27, reducao_icms);
                Pstmt.setDouble(28, reducao_icms_st);
                //FIM ICMS*********************************************

                //PIS**************************************************
                if (mod_pis.trim().length() >= 1 && Integer.parseInt(mod_pis) > 0) {
                    Pstmt.setInt(29, Integer.parseInt(mod_pis));
                } else {
                    Pstmt.setNull(29, java.sql.Types.INTEGER);
                }

                // PIS, COFINS and IPI rates are bound as the doubles received, with no offset,
                // unlike the ICMS rates above.
                Pstmt.setDouble(30, aliq_pis);
                Pstmt.setDouble(31, aliq_pis_st);
                //FIM PIS**********************************************

                //COFINS***********************************************
                if (mod_cofins.trim().length() >= 1 && Integer.parseInt(mod_cofins) > 0) {
                    Pstmt.setInt(32, Integer.parseInt(mod_cofins));
                } else {
                    Pstmt.setNull(32, java.sql.Types.INTEGER);
                }

                Pstmt.setDouble(33, aliq_cofins);
                Pstmt.setDouble(34, aliq_cofins_st);
                //FIM COFINS*******************************************

                //IPI**************************************************
                if (mod_ipi.trim().length() >= 1 && Integer.parseInt(mod_ipi) > 0) {
                    Pstmt.setInt(35, Integer.parseInt(mod_ipi));
                } else {
                    Pstmt.setNull(35, java.sql.Types.INTEGER);
                }

                Pstmt.setDouble(36, aliq_ipi);
                Pstmt.setDouble(37, aliq_ipi_st);
                // The IPI class and enquadramento code are stored as text without any check.
                Pstmt.setString(38, classe_ipi);
                Pstmt.setString(39, codigo_enq_ipi);
                //FIM IPI**********************************************

                Pstmt.setString(40, inf_add);

                //PRECISA FICAR NO CASE PODE CRIAR AUSENCIA DE ESTOQUE PRODUTOS
                if (dias_vencimento.trim().isEmpty()) {
                    // A blank expiry-day count becomes 0 before parsing, so Integer.parseInt does
                    // not throw and abandon the product.
                    dias_vencimento = "0";
                }

                Pstmt.setInt(41, Integer.parseInt(dias_vencimento));
                // With a fractioned price, the current-cost column (42) takes that price and the
                // box-value column (47) takes the unit cost. Otherwise current cost is the unit
                // cost and box value is valor_fracionado itself, which is 0 outside box mode.
                // Example: valor_fracionado 2.5 and cost 30 store 2.5 and 30; valor_fracionado 0
                // and cost 30 store 30 and 0.
                if (valor_fracionado > 0) {
                    Pstmt.setDouble(42, valor_fracionado);
                } else {
                    Pstmt.setDouble(42, custo_atual);
                }
                // The fixed-asset flag and the mobile flag set below exist only in this insert;
                // UPDATE does not touch either column.
                Pstmt.setString(43, ativo_imobiliizado);
                Pstmt.setString(44, tipo_producao);
                // PRODUTO_REPLICADO is written as NULL here, and UPDATE does the same.
                Pstmt.setNull(45, java.sql.Types.CHAR);

                //ATACADO * 2 CASE DIFERENTE DE UNIDADE VAI TER QUANT E VALOR PARA SEREM SALVOS NO BANCO DE DADOS
                Pstmt.setDouble(46, qnt_caixas);

                if (valor_fracionado > 0) {
                    Pstmt.setDouble(47, custo_atual);
                } else {
                    Pstmt.setDouble(47, valor_fracionado);
                }
                Pstmt.setDouble(48, qnt_promo);
                Pstmt.setDouble(49, valor_promo);
                // Every product inserted here gets PRODUTO_MOBILE set to "S".
                Pstmt.setString(50, "S");
                Pstmt.setString(51, codigo_fiscal);
                Pstmt.setDouble(52, custo_real);

                // The result set holds the single RETURNING row with the new id.
                ResultSet rs = Pstmt.executeQuery();
                if (rs.next()) {
                    // Side effects run only after an id comes back, so an insert that returns no
                    // row leaves the label lists and location stock untouched.
                    id = rs.getInt(1);
                    //LISTA PRODUTOS PARA IMPRIMIR SE MARCADO A OPCAO
                    double Quantidade = quantidade;
                    // The label count is the quantity cast to int, which truncates toward zero
                    // (2.9 gives 2) and ignores boxes, while location stock gets quantidade ×
                    // qnt_caixas. A main row whose quantity was cleared because it has fractioned
                    // items gets a label count of 0.
                    Class_Variaveis_Compras.List_Produtos_Etiquetas.add(id);
                    Class_Variaveis_Compras.List_Produtos_Qnt_Etiquetas.add((int) Quantidade);
                    //ESTOQUE DO LOCAL DA COMPRA
                    Class_Salva_Produtos_Local_Estoque.Produto_Local_Estoque(id, Interface_Compras.Local_Estoque(), quantidade * qnt_caixas);
                }
            }
            // Raw-material rows and the lot are written only for a product that was actually
            // inserted.
            if (id > 0) {
                //SALVA PROD_MATERIA_PRIMA
                if (!produto_mp_id.trim().isEmpty()) {
                    //PRODUTOS_CONSUMO_MATERIA
                    try (PreparedStatement Pstmt1 = conn.prepareStatement("insert into PRODUTOS_CONSUMO_MATERIA(PRODUTO_CONS_MAT_PROD, PRODUTO_CONS_MAT_MP, PRODUTO_CONS_MAT_QNT) values(?,?,?)");) {
                        // The two lists are paired by index: "12 <> 15" with "1,5 <> 2" writes
                        // (id, 12, 1.5) and (id, 15, 2.0). Blank id entries are skipped, and the
                        // quantity list needs at least as many entries as the id list.
                        String[] array1 = produto_mp_id.split(" <> ");
                        String[] array2 = produto_mp_qnt.split(" <> ");
                        for (int i = 0; i < array1.length; i++) {
                            if (!array1[i].trim().isEmpty()) {
                                Pstmt1.setInt(1, id);
                                Pstmt1.setInt(2, Integer.parseInt(array1[i].trim()));
                                Pstmt1.setDouble(3, Double.parseDouble(array2[i].trim().replace(",", ".")));
                                Pstmt1.execute();
                            }
                        }
                    }
                }
                //SALVA LOTE DO PRODUTO
                if (!Class_Salva_Produtos_Lotes.Save_Lote(id, ID_COMPRA, numero_lote, data_vencimento, quantidade * qnt_caixas)) {
                    // A failed lot save reports 0 to the caller, even though the product row,
                    // location stock and label entries have already been written.
                    id = 0;
                }
            }

        } catch (SQLException | NumberFormatException | IOException e) {
            // An exception raised after the id was read, such as in the raw-material inserts,
            // leaves id as read. The caller can then receive a positive id for a product whose
            // later steps did not finish.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_ESTOQUE", e.toString());
            IbrOptionpane.Show(null, "Save error : " + e.toString());
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Overwrites an existing product with the purchase row and adds the boxed quantity to its
     * stock, except for four entry CFOPs. It then saves a lot. Returns true only when the update
     * statement ran and the lot save succeeded. Works through the static conn. Unlike SAVE, it
     * leaves the photo, mobile flag, fixed-asset flag and minimum stock as they are.
     */
    private static boolean UPDATE(Integer ID_COMPRA, Integer ID_PRODUTO, String codigo, String barras, String descricao, String grupo, String subgrupo, String marca,
                                  String modelo, String cst, String cfop, String unidade, String ncm, String cest, Double quantidade, Double custo_unitario, Double valor_venda,
                                  Double margem_lucro, Double comissao, String mod_icms, String aliq_icms, Double bc_icms, Double reducao_icms,
                                  Double valor_icms, Double valor_icms_deson, String mod_icms_st, String aliq_icms_st, Double bc_icms_st, Double reducao_icms_st,
                                  Double valor_icms_st, Double valor_mva, String mod_cofins, Double aliq_cofins, Double bc_cofins, Double valor_cofins,
                                  Double aliq_cofins_st, Double bc_cofins_st, Double valor_cofins_st, String mod_pis, Double aliq_pis, Double bc_pis, Double valor_pis,
                                  Double aliq_pis_st, Double bc_pis_st, Double valor_pis_st, String mod_ipi, Double aliq_ipi, Double bc_ipi, Double valor_ipi,
                                  Double aliq_ipi_st, Double bc_ipi_st, Double valor_ipi_st, String classe_ipi, String codigo_enq_ipi, Double valor_frete, Double valor_desconto,
                                  Double valor_seguro, Double valor_ii, Double valor_outras_desp, Double valor_tributos, String origem, String codigo_comb, String numero_lote,
                                  String data_vencimento, Double valor_venda_2, Double valor_venda_3, Double valor_venda_4, Double valor_venda_5, String inf_add,
                                  String local_image, String dias_vencimento, Double custo_atual, String tipo_producao, String und_saida,
                                  Double qnt_caixas, Double valor_fracionado, Double qnt_promo, Double valor_promo, String cfop_entrada, String codigo_fiscal,
                                  Double custo_real) {

        // Label entries are added before any database work, so a product whose update later fails
        // still appears in the label lists with its truncated quantity.
        double Quantidade = quantidade;
        Class_Variaveis_Compras.List_Produtos_Etiquetas.add(ID_PRODUTO);
        Class_Variaveis_Compras.List_Produtos_Qnt_Etiquetas.add((int) Quantidade);
        // Becomes true only after executeUpdate returns, and is then replaced by the lot save's
        // result.
        boolean info = false;

        try {

            // 48 parameters. PRODUTO_ID is concatenated into the text, not bound, and the ICMS
            // rates sit at positions 39 and 40 here instead of next to the other ICMS fields as in
            // SAVE, so renumber carefully when editing.
            String sql = "update PRODUTOS set PRODUTO_ESTOQUE=?, PRODUTO_CODIGO=?, PRODUTO_BARRAS=?, PRODUTO_DESCRICAO=?, PRODUTO_MARCA=?, PRODUTO_MODELO=?, PRODUTO_GRUPO=?, PRODUTO_SUBGRUPO=?, PRODUTO_UND=?, PRODUTO_NCM=?, PRODUTO_CEST=?, PRODUTO_CST=?, PRODUTO_CFOP=?, PRODUTO_MVA=?, PRODUTO_COMISSAO=?, PRODUTO_VAL_VENDA=?, PRODUTO_VAL_VENDA_2=?, PRODUTO_VAL_VENDA_3=?, PRODUTO_VAL_VENDA_4=?, PRODUTO_VAL_VENDA_5=?, PRODUTO_MOD_ICMS=?, PRODUTO_MOD_ICMSST=?, PRODUTO_RED_ICMS=?, PRODUTO_RED_ICMSST=?, PRODUTO_MOD_PIS=?, PRODUTO_ALIQ_PIS=?, PRODUTO_ALIQ_PISST=?, PRODUTO_MOD_COFINS=?, PRODUTO_ALIQ_COFINS=?, PRODUTO_ALIQ_COFINSST=?, PRODUTO_MOD_IPI=?, PRODUTO_ALIQ_IPI=?, PRODUTO_ALIQ_IPIST=?, PRODUTO_CLASSE_IPI=?, PRODUTO_CODIGO_IPI=?, PRODUTO_INF_ADD=?, PRODUTO_VENCIMENTO_DIAS=?, PRODUTO_CUSTO_ATUAL=?, PRODUTO_ALIQ_ICMS=?, PRODUTO_ALIQ_ICMSST=?, PRODUTO_TIPO_PRODUCAO=?, PRODUTO_REPLICADO=?, PRODUTO_QNT_CAIXA=?, PRODUTO_VAL_CAIXA=?, PRODUTO_QNT_PROMO=?, PRODUTO_VAL_PROMO=?, PRODUTO_COD_FISCAL=?, PRODUTO_CUSTO_REAL=? where PRODUTO_ID='" + ID_PRODUTO + "'";
            try (PreparedStatement Pstmt = conn.prepareStatement(sql);) {

                //CASE CONTROLA A SAIDA DA UND NO PRODUTOS PARA PODER SALVAR CERTO O ESTOQUE PRODUTOS
                if (!und_saida.trim().isEmpty()) {
                    // As in SAVE, a non-blank exit unit replaces the purchase unit before it is
                    // parsed as an integer.
                    unidade = und_saida;
                }

                // Non-digits are stripped before comparing, so "1.922" and "1922" both match. For
                // these four entry CFOPs the stock is rewritten with its current value, adding
                // nothing, and no location stock is added.
                if (cfop_entrada.replaceAll("[^0-9]", "").equals("1923")
                        || cfop_entrada.replaceAll("[^0-9]", "").equals("2923")
                        || cfop_entrada.replaceAll("[^0-9]", "").equals("1922")
                        || cfop_entrada.replaceAll("[^0-9]", "").equals("2922")) {
                    Pstmt.setDouble(1, Class_Salva_Produtos_Get_Estoque.RETURN_ESTOQUE(ID_PRODUTO));
                } else {
                    // Otherwise, new stock = current stock + quantidade × qnt_caixas; current 10,
                    // quantity 3 and 12 per box give 46. The location-stock call runs here, before
                    // executeUpdate, so it has already happened if a later setter or the update
                    // itself throws.
                    Pstmt.setDouble(1, Class_Salva_Produtos_Get_Estoque.RETURN_ESTOQUE(ID_PRODUTO) + (quantidade * qnt_caixas));
                    //ESTOQUE DO LOCAL DA COMPRA
                    Class_Salva_Produtos_Local_Estoque.Produto_Local_Estoque(ID_PRODUTO, Interface_Compras.Local_Estoque(), quantidade * qnt_caixas);
                }
                Pstmt.setString(2, codigo);
                Pstmt.setString(3, barras);
                Pstmt.setString(4, descricao);
                Pstmt.setString(5, marca);
                Pstmt.setString(6, modelo);
                // A blank group or subgroup becomes NULL; any other text must parse as an integer,
                // or the update is abandoned with false returned.
                if (!grupo.trim().isEmpty()) {
                    Pstmt.setInt(7, Integer.parseInt(grupo));
                } else {
                    Pstmt.setNull(7, java.sql.Types.INTEGER);
                }
                if (!subgrupo.trim().isEmpty()) {
                    Pstmt.setInt(8, Integer.parseInt(subgrupo));
                } else {
                    Pstmt.setNull(8, java.sql.Types.INTEGER);
                }

                Pstmt.setInt(9, Integer.parseInt(unidade));
                Pstmt.setString(10, ncm);
                Pstmt.setString(11, cest);

                // The CST and CFOP lookups use the same length thresholds as SAVE, 3 and 4 trimmed
                // characters, and store NULL below them.
                if (cst.trim().length() >= 3) {
                    Pstmt.setInt(12, Class_Salva_Produtos_Retorna_CST_ID.RETURN_CST_ID(cst));
                } else {
                    Pstmt.setNull(12, java.sql.Types.INTEGER);
                }

                if (cfop.trim().length() >= 4) {
                    Pstmt.setInt(13, Class_Salva_Produtos_Retorna_CFOP_ID.RETURN_CFOP_ID(cfop));
                } else {
                    Pstmt.setNull(13, java.sql.Types.INTEGER);
                }
                Pstmt.setDouble(14, valor_mva);
                Pstmt.setDouble(15, comissao);
                Pstmt.setDouble(16, valor_venda);
                Pstmt.setDouble(17, valor_venda_2);
                Pstmt.setDouble(18, valor_venda_3);
                Pstmt.setDouble(19, valor_venda_4);
                Pstmt.setDouble(20, valor_venda_5);

                //ICMS
                if (mod_icms.trim().length() >= 1 && Integer.parseInt(mod_icms) > 0) {
                    // As in SAVE, a mode is stored only when it parses above 0, and the parse is
                    // of the untrimmed text.
                    Pstmt.setInt(21, Integer.parseInt(mod_icms));
                } else {
                    Pstmt.setNull(21, java.sql.Types.INTEGER);
                }

                if (mod_icms_st.trim().length() >= 1 && Integer.parseInt(mod_icms_st) > 0) {
                    Pstmt.setInt(22, Integer.parseInt(mod_icms_st));
                } else {
                    Pstmt.setNull(22, java.sql.Types.INTEGER);
                }

                Pstmt.setDouble(23, reducao_icms);
                Pstmt.setDouble(24, reducao_icms_st);

                //PIS
                if (mod_pis.trim().length() >= 1 && Integer.parseInt(mod_pis) > 0) {
                    Pstmt.setInt(25, Integer.parseInt(mod_pis));
                } else {
                    Pstmt.setNull(25, java.sql.Types.INTEGER);
                }

                Pstmt.setDouble(26, aliq_pis);
                Pstmt.setDouble(27, aliq_pis_st);

                //COFINS
                if (mod_cofins.trim().length() >= 1 && Integer.parseInt(mod_cofins) > 0) {
                    Pstmt.setInt(28, Integer.parseInt(mod_cofins));
                } else {
                    Pstmt.setNull(28, java.sql.Types.INTEGER);
                }

                Pstmt.setDouble(29, aliq_cofins);
                Pstmt.setDouble(30, aliq_cofins_st);

                //IPI
                if (mod_ipi.trim().length() >= 1 && Integer.parseInt(mod_ipi) > 0) {
                    Pstmt.setInt(31, Integer.parseInt(mod_ipi));
                } else {
                    Pstmt.setNull(31, java.sql.Types.INTEGER);
                }

                Pstmt.setDouble(32, aliq_ipi);
                Pstmt.setDouble(33, aliq_ipi_st);
                Pstmt.setString(34, classe_ipi);
                Pstmt.setString(35, codigo_enq_ipi);
                Pstmt.setString(36, inf_add);

                //PRECISA FICAR NO CASE PODE CRIAR AUSENCIA DE ESTOQUE PRODUTOS
                if (dias_vencimento.trim().isEmpty()) {
                    // A blank expiry-day count becomes 0 so that the parse below does not abandon
                    // the update.
                    dias_vencimento = "0";
                }
                Pstmt.setInt(37, Integer.parseInt(dias_vencimento));

                // Same cost swap as SAVE: a fractioned price above 0 goes to current cost and the
                // unit cost goes to box value (parameter 44); otherwise current cost is the unit
                // cost and box value is valor_fracionado.
                if (valor_fracionado > 0) {
                    Pstmt.setDouble(38, valor_fracionado);
                } else {
                    Pstmt.setDouble(38, custo_atual);
                }
                // Same plus-one storage of the ICMS and ICMS-ST rates as in SAVE; a blank rate
                // throws and the update is abandoned.
                Pstmt.setInt(39, Integer.parseInt(aliq_icms) + 1);
                Pstmt.setInt(40, Integer.parseInt(aliq_icms_st) + 1);
                Pstmt.setString(41, tipo_producao);
                Pstmt.setNull(42, java.sql.Types.CHAR);

                // The box quantity is 1.0 whenever Salvar_Produtos_Estoque calls this for a
                // fractioned product, and also for a main row outside box mode.
                Pstmt.setDouble(43, qnt_caixas);
                if (valor_fracionado > 0) {
                    Pstmt.setDouble(44, custo_atual);
                } else {
                    Pstmt.setDouble(44, valor_fracionado);
                }
                Pstmt.setDouble(45, qnt_promo);
                Pstmt.setDouble(46, valor_promo);
                Pstmt.setString(47, codigo_fiscal);
                Pstmt.setDouble(48, custo_real);

                // info becomes true once executeUpdate returns, whatever row count it reports, so
                // an id that matches no row still counts as success and still gets a lot.
                Pstmt.executeUpdate();
                info = true;

            }
            // The lot is saved with the boxed quantity, and its result becomes the method's
            // result.
            if (info == true) {
                //SALVA LOTE DO PRODUTO.
                info = Class_Salva_Produtos_Lotes.Save_Lote(ID_PRODUTO, ID_COMPRA, numero_lote, data_vencimento, quantidade * qnt_caixas);
            }
        } catch (SQLException | NumberFormatException e) {
            // After an exception info stays false, while label entries and any location stock
            // added earlier remain.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_ESTOQUE", e.toString());
            IbrOptionpane.Show(null, "UPDATE error :" + e.toString());
            e.printStackTrace();
        }

        return info;
    }
}
