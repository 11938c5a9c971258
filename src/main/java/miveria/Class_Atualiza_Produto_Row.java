/*
 * Copies the product edit fields of Interface_Editar_Compra into the selected row of its Table,
 * one field per column from 0 to 54, and turns comma-decimal numbers into dot-decimal strings
 * along the way. Column 11 is not read from a field: it is computed as unit cost times quantity.
 * After a successful write, the selection is cleared, the edit fields are reset through
 * Class_Limpar_Campos_Produto_Row, and the totals are recomputed through Class_Soma_Totais_Row, in
 * that order, so the totals see the updated row. Any exception is logged under COMPRAS and shown
 * in a dialog.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import personalizados.IbrOptionpane;

import variaveis.Class_Variaveis_Plugins;

/**
 * Holds no state of its own; all input and output goes through static fields of
 * Interface_Editar_Compra.
 */
public class Class_Atualiza_Produto_Row {

    /**
     * Reads every field at call time and overwrites the selected row in place, so it adds no rows
     * and removes none.
     */
    protected static void Atualizar() {
        // getSelectedRow gives -1 when nothing is selected, which sends control to the warning
        // dialog without writing anything.
        if(Interface_Editar_Compra.Table.getSelectedRow() > -1){
            try{
                // The row index is read once and reused for all 55 writes below.
                int ROW = Interface_Editar_Compra.Table.getSelectedRow();
                // Text columns such as id, code, barcode and description are stored trimmed, while
                // the numeric columns further down are reformatted instead of trimmed.
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_id.getText().trim(), ROW, 0);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_codigo.getText().trim(), ROW, 1);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_barras.getText().trim(), ROW, 2);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_descricao.getText().trim(), ROW ,3);
                // The combo's selected item is stored as is, untrimmed: one of the 'value -
                // description' strings added by Class_CST.CST, or its empty first item.
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_cst_entrada.getSelectedItem(), ROW, 4);
                // Same as column 4, with the strings added by Class_CFOP.CFOP.
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_cfop_entrada.getSelectedItem(), ROW, 5);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_unidade_id.getText().trim(), ROW, 6);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_ncm.getText().trim(), ROW, 7);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_cest.getText().trim(), ROW, 8);
                // Removing every dot drops thousand separators, and the comma then becomes the
                // decimal point, so '1.234,56' becomes '1234.56'. Fields must therefore use a
                // comma for decimals, since '2.5' would become '25'. The result is stored as a
                // String and not validated here.
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_quantidade.getText().replace(".","").replace(",","."), ROW, 9);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_custo_unitario.getText().replace(".","").replace(",","."), ROW, 10);
                // Cost and quantity are normalized as above and multiplied, and the pattern '%.0'
                // + CASAS_DECIMAIS_VALOR + 'f' sets the decimals, so a setting of 2 gives '%.02f'.
                // String.format uses the default locale, which may print a comma, hence the final
                // replace. For example, '10,50' times '2,000' is 10.5 × 2.0, giving '21.00'. An
                // empty or non-numeric field throws NumberFormatException here, after columns 0 to
                // 10 are already written, and the catch then skips the remaining columns, the
                // clearing and the totals.
                Interface_Editar_Compra.Table.setValueAt(String.format("%.0" + Class_Variaveis_Plugins.CASAS_DECIMAIS_VALOR + "f", Double.parseDouble(Interface_Editar_Compra.txt_produto_custo_unitario.getText().replace(".","").replace(",","."))*Double.parseDouble(Interface_Editar_Compra.txt_produto_quantidade.getText().replace(".","").replace(",","."))).replace(",","."), ROW, 11);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_mod_icms_entrada.getSelectedItem(), ROW, 12);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_aliq_icms_entrada.getText().replace(".","").replace(",","."), ROW, 13);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_bc_icms_entrada.getText().replace(".","").replace(",","."), ROW, 14);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_reducao_icms_entrada.getText().replace(".","").replace(",","."), ROW, 15);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_icms_entrada.getText().replace(".","").replace(",","."), ROW, 16);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_icms_deson_entrada.getText().replace(".","").replace(",","."), ROW, 17);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_mod_icms_st_entrada.getSelectedItem(), ROW, 18);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_aliq_icms_st_entrada.getText().replace(".","").replace(",","."), ROW, 19);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_bc_icms_st_entrada.getText().replace(".","").replace(",","."), ROW, 20);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_reducao_icms_st_entrada.getText().replace(".","").replace(",","."), ROW, 21);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_icms_st_entrada.getText().replace(".","").replace(",","."), ROW, 22);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_mva_entrada.getText().replace(".","").replace(",","."), ROW, 23);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_mod_cofins_entrada.getSelectedItem(), ROW, 24);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_aliq_cofins_entrada.getText().replace(".","").replace(",","."), ROW, 25);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_bc_cofins_entrada.getText().replace(".","").replace(",","."), ROW, 26);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_cofins_entrada.getText().replace(".","").replace(",","."), ROW, 27);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_aliq_cofins_st_entrada.getText().replace(".","").replace(",","."), ROW, 28);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_bc_cofins_st_entrada.getText().replace(".","").replace(",","."), ROW, 29);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_cofins_st_entrada.getText().replace(".","").replace(",","."), ROW, 30);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_mod_pis_entrada.getSelectedItem(), ROW, 31);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_aliq_pis_entrada.getText().replace(".","").replace(",","."), ROW, 32);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_bc_pis_entrada.getText().replace(".","").replace(",","."), ROW, 33);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_pis_entrada.getText().replace(".","").replace(",","."), ROW, 34);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_aliq_pis_st_entrada.getText().replace(".","").replace(",","."), ROW, 35);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_bc_pis_st_entrada.getText().replace(".","").replace(",","."), ROW, 36);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_pis_st_entrada.getText().replace(".","").replace(",","."), ROW, 37);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_mod_ipi_entrada.getSelectedItem(), ROW, 38);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_aliq_ipi_entrada.getText().replace(".","").replace(",","."), ROW, 39);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_bc_ipi_entrada.getText().replace(".","").replace(",","."), ROW, 40);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_ipi_entrada.getText().replace(".","").replace(",","."), ROW, 41);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_aliq_ipi_st_entrada.getText().replace(".","").replace(",","."), ROW, 42);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_bc_ipi_st_entrada.getText().replace(".","").replace(",","."), ROW, 43);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_ipi_st_entrada.getText().replace(".","").replace(",","."), ROW, 44);
                // Columns 45 and 46 go back to trimmed text with no number conversion.
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_classe_ipi_entrada.getText().trim(), ROW, 45);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_codigo_enq_ipi_entrada.getText().trim(), ROW, 46);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_frete.getText().replace(".","").replace(",","."), ROW, 47);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_seguro.getText().replace(".","").replace(",","."), ROW, 48);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_desconto.getText().replace(".","").replace(",","."), ROW, 49);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_ii.getText().replace(".","").replace(",","."), ROW, 50);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_outros.getText().replace(".","").replace(",","."), ROW, 51);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_valor_tributos.getText().replace(".","").replace(",","."), ROW, 52);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_bc_st_ret_entrada.getText().replace(".","").replace(",","."), ROW, 53);
                Interface_Editar_Compra.Table.setValueAt(Interface_Editar_Compra.txt_produto_icms_st_ret_entrada.getText().replace(".","").replace(",","."), ROW, 54);
                // Clearing the selection first means a second call without reselecting lands in
                // the 'Selecione um registro!' branch.
                Interface_Editar_Compra.Table.clearSelection();
                
                
                //LIMPAR CAMPOS DA TELA
                Class_Limpar_Campos_Produto_Row.Limpar_Campos_Produto();
                
                //ATUALIZAR TOTAIS
                Class_Soma_Totais_Row.Somar_Totais();
                
            }catch(Exception e){
                // The error is saved under module COMPRAS with this class name, then shown. The
                // method still returns normally, so callers cannot detect the failure.
                Class_Save_Erros.Save_Erros("COMPRAS", "Class_Atualiza_Produto_Row", e.toString());
                IbrOptionpane.Show(null, "Atualizar error :" + e.toString());
            }
        }else{
            // Only warns; no field is read, written or cleared when nothing is selected.
            IbrOptionpane.Show(null, "Selecione um registro!");
        }
    }
    
}
