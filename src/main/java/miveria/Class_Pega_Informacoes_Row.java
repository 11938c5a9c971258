/*
 * Copies the selected row of the purchase-edit table into the product form of
 * Interface_Editar_Compra so that one item can be edited. The form is cleared first. Plain text
 * fields then take the cell text, and each combo box is matched on a fixed-length prefix of its
 * item text against the cell text. Each numeric field gets a new formatting Document before its
 * digits are written. Cells are read from columns 0 to 54, and column 11 is not read here. The
 * unit combo resolves its id through the parallel id and name lists held in
 * Class_Seleciona_Combo_Box_Row.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import personalizados.IbrOptionpane;

import plugins.Class_Dinheiro_Document;
import plugins.Class_Dinheiro_Varias_Casas_Document;
import plugins.Class_Quantidade_Document;
import plugins.Class_Tres_Casas_Document;

public class Class_Pega_Informacoes_Row {

	/**
	 * Expects a table row to be selected. Every field is filled from that one row in a fixed
	 * order. Only NumberFormatException is caught, so any other runtime exception goes back to the
	 * caller.
	 */
	static protected void Pega_Informacoes(){

		// The row index is read once, so every later getValueAt call reads the same row. Both
		// getSelectedRow and JTable.getValueAt use view indexes, so a sorted view still reads the
		// row the user picked.
		int row = Interface_Editar_Compra.Table.getSelectedRow();

		try{

			// Clearing comes first, so a combo box whose loop below finds no match keeps the state
			// left by the clearing routine rather than a value from the previously loaded row.
			Class_Limpar_Campos_Produto_Row.Limpar_Campos_Produto();

			// String.valueOf turns each cell into text, so a null cell appears in the field as the
			// literal text "null".
			Interface_Editar_Compra.txt_produto_id.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 0)));
			Interface_Editar_Compra.txt_produto_codigo.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 1)));
			Interface_Editar_Compra.txt_produto_barras.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 2)));
			Interface_Editar_Compra.txt_produto_descricao.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 3)));

			// Selects the CST item whose first three characters equal the first three of column 4.
			// For example, a cell "000" matches an item that starts "000". Both strings must have
			// at least three characters, which keeps substring from throwing. The loop does not
			// break, so if several items share the prefix, the last one stays selected.
			for(int i = 0; i < Interface_Editar_Compra.txt_produto_cst_entrada.getItemCount(); i++){
				if(String.valueOf(Interface_Editar_Compra.txt_produto_cst_entrada.getItemAt(i)).length() >= 3 && String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 4)).length() >= 3){
					if(String.valueOf(Interface_Editar_Compra.txt_produto_cst_entrada.getItemAt(i)).substring(0, 3).equals(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 4)).substring(0, 3))){
						Interface_Editar_Compra.txt_produto_cst_entrada.setSelectedIndex(i);	
					}
				}
			}

			// Same prefix matching as the CST loop, but on four characters against column 5. A
			// cell shorter than four characters leaves the combo as the clearing routine left it.
			for(int i = 0; i < Interface_Editar_Compra.txt_produto_cfop_entrada.getItemCount(); i++){
				if(String.valueOf(Interface_Editar_Compra.txt_produto_cfop_entrada.getItemAt(i)).length() >= 4 && String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 5)).length() >= 4){
					if(String.valueOf(Interface_Editar_Compra.txt_produto_cfop_entrada.getItemAt(i)).substring(0, 4).equals(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 5)).substring(0, 4))){
						Interface_Editar_Compra.txt_produto_cfop_entrada.setSelectedIndex(i);	
					}
				}
			}

			// The raw unit id from column 6 is shown as-is in its own field. The combo box below
			// shows the matching name.
			Interface_Editar_Compra.txt_produto_unidade_id.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 6)));

			// IDS_UNIDADE and NAMES_UNIDADE are used as parallel lists. The position of the id
			// string in the first list picks the name at the same position in the second. Because
			// contains compares strings, a cell holding 7 is looked up as "7". An id not in the
			// list sets index -1, which leaves the combo with no selection.
			if(Class_Seleciona_Combo_Box_Row.IDS_UNIDADE.contains(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 6)))){
				Interface_Editar_Compra.txt_produto_unidade.setSelectedItem(Class_Seleciona_Combo_Box_Row.NAMES_UNIDADE.get(Class_Seleciona_Combo_Box_Row.IDS_UNIDADE.indexOf(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 6)))));
			}else
				Interface_Editar_Compra.txt_produto_unidade.setSelectedIndex(-1);

			Interface_Editar_Compra.txt_produto_ncm.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 7)));

			Interface_Editar_Compra.txt_produto_cest.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 8)));

			// The Document is replaced before setText, so the new text goes through the insert
			// handling of the new document. Listeners registered on the old document stay with it
			// and are not carried over.
			Interface_Editar_Compra.txt_produto_quantidade.setDocument(new Class_Quantidade_Document());
			// The replaceAll call removes every character that is not a digit before the value
			// reaches the document. For example, a cell "1.234,50" becomes "123450".
			Interface_Editar_Compra.txt_produto_quantidade.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 9)).replaceAll( "[^0-9]", "" ));

			// The unit cost uses its own document class. Every other money field in this method
			// uses Class_Dinheiro_Document.
			Interface_Editar_Compra.txt_produto_custo_unitario.setDocument(new Class_Dinheiro_Varias_Casas_Document());
			Interface_Editar_Compra.txt_produto_custo_unitario.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 10)).replaceAll( "[^0-9]", "" ));

			// The ICMS modality is matched on the first character only, against column 12. For
			// example, a cell "3" selects an item whose text starts with "3". An empty cell skips
			// the match because of the length check.
			for(int i = 0; i < Interface_Editar_Compra.txt_produto_mod_icms_entrada.getItemCount(); i++){
				if(String.valueOf(Interface_Editar_Compra.txt_produto_mod_icms_entrada.getItemAt(i)).length() >= 1 && String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 12)).length() >= 1){
					if(String.valueOf(Interface_Editar_Compra.txt_produto_mod_icms_entrada.getItemAt(i)).substring(0, 1).equals(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 12)).substring(0, 1))){
						Interface_Editar_Compra.txt_produto_mod_icms_entrada.setSelectedIndex(i);	
					}
				}
			}

			// The ICMS rate, base and value fields, and the exempted ICMS value after them, all
			// follow the same pattern: a new money document, then the digits of the cell.
			Interface_Editar_Compra.txt_produto_aliq_icms_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_aliq_icms_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 13)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_bc_icms_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_bc_icms_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 14)).replaceAll("[^0-9]", ""));

			// The reduction percentage takes Class_Tres_Casas_Document instead of the money
			// document used by the fields around it. The same choice is made for the ST reduction
			// at column 21.
			Interface_Editar_Compra.txt_produto_reducao_icms_entrada.setDocument(new Class_Tres_Casas_Document());
			Interface_Editar_Compra.txt_produto_reducao_icms_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 15)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_icms_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_icms_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 16)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_icms_deson_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_icms_deson_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 17)).replaceAll("[^0-9]", ""));

			// The ICMS ST modality is matched on the first character against column 18, in the
			// same way as the ICMS modality loop.
			for(int i = 0; i < Interface_Editar_Compra.txt_produto_mod_icms_st_entrada.getItemCount(); i++){
				if(String.valueOf(Interface_Editar_Compra.txt_produto_mod_icms_st_entrada.getItemAt(i)).length() >= 1 && String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 18)).length() >= 1){
					if(String.valueOf(Interface_Editar_Compra.txt_produto_mod_icms_st_entrada.getItemAt(i)).substring(0, 1).equals(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 18)).substring(0, 1))){
						Interface_Editar_Compra.txt_produto_mod_icms_st_entrada.setSelectedIndex(i);	
					}
				}
			}

			// Columns 19 to 23 fill the ST rate, base, reduction, value and MVA fields in that
			// order.
			Interface_Editar_Compra.txt_produto_aliq_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_aliq_icms_st_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 19)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_bc_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_bc_icms_st_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 20)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_reducao_icms_st_entrada.setDocument(new Class_Tres_Casas_Document());
			Interface_Editar_Compra.txt_produto_reducao_icms_st_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 21)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_icms_st_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 22)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_mva_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_mva_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 23)).replaceAll("[^0-9]", ""));

			// The COFINS situation is matched on a two-character prefix against column 24. Both
			// strings must have at least two characters before they are compared.
			for(int i = 0; i < Interface_Editar_Compra.txt_produto_mod_cofins_entrada.getItemCount(); i++){
				if(String.valueOf(Interface_Editar_Compra.txt_produto_mod_cofins_entrada.getItemAt(i)).length() >= 2 && String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 24)).length() >= 2){
					if(String.valueOf(Interface_Editar_Compra.txt_produto_mod_cofins_entrada.getItemAt(i)).substring(0, 2).equals(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 24)).substring(0, 2))){
						Interface_Editar_Compra.txt_produto_mod_cofins_entrada.setSelectedIndex(i);	
					}
				}
			}

			// Columns 25 to 30 fill the COFINS rate, base and value fields, followed by the same
			// three fields for COFINS ST.
			Interface_Editar_Compra.txt_produto_aliq_cofins_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_aliq_cofins_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 25)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_bc_cofins_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_bc_cofins_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 26)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_cofins_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_cofins_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 27)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_aliq_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_aliq_cofins_st_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 28)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_bc_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_bc_cofins_st_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 29)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_cofins_st_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 30)).replaceAll("[^0-9]", ""));

			// The PIS situation uses the same two-character prefix rule, against column 31.
			for(int i = 0; i < Interface_Editar_Compra.txt_produto_mod_pis_entrada.getItemCount(); i++){
				if(String.valueOf(Interface_Editar_Compra.txt_produto_mod_pis_entrada.getItemAt(i)).length() >= 2 && String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 31)).length() >= 2){
					if(String.valueOf(Interface_Editar_Compra.txt_produto_mod_pis_entrada.getItemAt(i)).substring(0, 2).equals(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 31)).substring(0, 2))){
						Interface_Editar_Compra.txt_produto_mod_pis_entrada.setSelectedIndex(i);	
					}
				}
			}

			// Columns 32 to 37 follow the COFINS layout: rate, base and value, then the same three
			// for ST.
			Interface_Editar_Compra.txt_produto_aliq_pis_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_aliq_pis_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 32)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_bc_pis_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_bc_pis_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 33)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_pis_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_pis_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 34)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_aliq_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_aliq_pis_st_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 35)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_bc_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_bc_pis_st_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 36)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_pis_st_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 37)).replaceAll("[^0-9]", ""));

			// The IPI situation uses the same two-character prefix rule, against column 38.
			for(int i = 0; i < Interface_Editar_Compra.txt_produto_mod_ipi_entrada.getItemCount(); i++){
				if(String.valueOf(Interface_Editar_Compra.txt_produto_mod_ipi_entrada.getItemAt(i)).length() >= 2 && String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 38)).length() >= 2){
					if(String.valueOf(Interface_Editar_Compra.txt_produto_mod_ipi_entrada.getItemAt(i)).substring(0, 2).equals(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 38)).substring(0, 2))){
						Interface_Editar_Compra.txt_produto_mod_ipi_entrada.setSelectedIndex(i);	
					}
				}
			}

			// Columns 39 to 44 follow the same rate, base and value layout, then the ST set.
			Interface_Editar_Compra.txt_produto_aliq_ipi_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_aliq_ipi_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 39)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_bc_ipi_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_bc_ipi_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 40)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_ipi_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_ipi_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 41)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_aliq_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_aliq_ipi_st_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 42)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_bc_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_bc_ipi_st_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 43)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_ipi_st_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 44)).replaceAll("[^0-9]", ""));

			// The IPI class and enquadramento code at columns 45 and 46 are written as raw cell
			// text. They get no document swap and no digit stripping.
			Interface_Editar_Compra.txt_produto_classe_ipi_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 45)));

			Interface_Editar_Compra.txt_produto_codigo_enq_ipi_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 46)));

			// Columns 47 to 52 fill the freight, insurance, discount, II, other-costs and taxes
			// fields, each through a money document.
			Interface_Editar_Compra.txt_produto_valor_frete.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_frete.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 47)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_seguro.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_seguro.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 48)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_desconto.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_desconto.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 49)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_ii.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_ii.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 50)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_outros.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_outros.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 51)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_valor_tributos.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_valor_tributos.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 52)).replaceAll("[^0-9]", ""));

			// The last two money fields come from columns 53 and 54, the highest column index this
			// method reads.
			Interface_Editar_Compra.txt_produto_bc_st_ret_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_bc_st_ret_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 53)).replaceAll("[^0-9]", ""));

			Interface_Editar_Compra.txt_produto_icms_st_ret_entrada.setDocument(new Class_Dinheiro_Document());
			Interface_Editar_Compra.txt_produto_icms_st_ret_entrada.setText(String.valueOf(Interface_Editar_Compra.Table.getValueAt(row, 54)).replaceAll("[^0-9]", ""));

			// Reselects the current row with column 0 as the lead cell. Both flags are false, so
			// any other selection is cleared. JTable also scrolls to the cell when autoscrolls is
			// on. The selected row is read again here instead of reusing the local row variable.
			Interface_Editar_Compra.Table.changeSelection(Interface_Editar_Compra.Table.getSelectedRow(), 0, false, false);
			
		}catch( NumberFormatException e ) {
			// Prints the stack trace before logging, so the trace also reaches standard error.
			e.printStackTrace();
			// The error is logged under the module "COMPRAS" with this class's tag, then shown in
			// a dialog.
			Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_PEGA_INFORMACOES_ROW", e.toString());
			IbrOptionpane.Show(null,"Pega_Informacoes error :" + e.toString());
		}
	}
}
