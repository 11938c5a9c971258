/*
 * Deletes the selected product row from the purchase-edit table after a yes/no prompt, then clears
 * the product form and recomputes the totals. With no selection it only shows a message. Any
 * exception is logged and displayed.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import javax.swing.table.DefaultTableModel;

import personalizados.IbrOptionpane;

public class Class_Remove_Produto_Row {

	static protected void Remover(){

		try{

			if(Interface_Editar_Compra.Table.getSelectedRow() > -1){

				if(IbrOptionpane.YES_NO_OP(null, "Deseja remover este produto da Tabela?")){

					// The id in column 0 is parsed and saved to REMOVE_ROW before removeRow runs,
					// while the row still exists.
					Interface_Editar_Compra.REMOVE_ROW.add(Integer.parseInt(String.valueOf(Interface_Editar_Compra.Table.getValueAt(Interface_Editar_Compra.Table.getSelectedRow(), 0))));

					DefaultTableModel table = (DefaultTableModel) Interface_Editar_Compra.Table.getModel();
					table.removeRow(Interface_Editar_Compra.Table.getSelectedRow());

					Class_Limpar_Campos_Produto_Row.Limpar_Campos_Produto();

					Class_Soma_Totais_Row.Somar_Totais();

				}

			}else{
				IbrOptionpane.Show(null, "Selecione um registro!");
			}

		}catch( Exception e) {
			Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_REMOVE_PRODUTO_ROW", e.toString());
			IbrOptionpane.Show(null,"Remover error :" + e.toString());
		}
	}
}
