/*
 * Recomputes the purchase totals from every row of Interface_Compras.Table and writes them into
 * the summary text fields of the same screen. Each row contributes cell values from fixed column
 * indexes, read as text with a comma decimal separator. The loop only sums, and the note total is
 * derived from those sums afterwards. Nothing is kept except the text fields, so the method has to
 * be called again whenever rows change for the fields to stay current.
 */
package compras;

import plugins.Class_Dinheiro_Document;

public class Class_Soma_Totais {
    
    
    /**
     * Has no try/catch. A cell that is null, empty or not a number makes Double.parseDouble throw
     * NumberFormatException to the caller. In that case none of the fields are updated, because
     * all writing happens after the loop. An empty table leaves every total at 0.0, so each field
     * gets "000".
     */
    protected static void Somar_Totais() {
        Double bc_icms=0.0;
        Double valor_icms=0.0;
        Double bc_icms_st=0.0;
        Double valor_icms_st=0.0;
        Double valor_icms_deson=0.0;
        Double valor_produtos=0.0;
        Double valor_frete=0.0;
        Double valor_seguro=0.0;
        Double valor_outras_desp=0.0;
        Double valor_pis=0.0;
        Double valor_cofins=0.0; 
        Double valor_ipi=0.0;
        Double valor_ii=0.0;
        Double valor_desconto=0.0;
        Double valor_tributos=0.0; 
        Double valor_combate_pobreza=0.0;
        Double valor_icms_uf_destino=0.0;
        Double valor_icms_uf_remetente=0.0;

        // Each cell goes through String.valueOf and has its comma swapped for a dot, so "10,50"
        // parses as 10.5; a cell that already uses a dot parses as well.
        for (int i = 0; i < Interface_Compras.Table.getRowCount(); i++){
            // A row's product value is column 12 times column 13, plus column 53. Example: columns
            // 12 and 13 at "2,00" and "10,50", column 53 at "1,00" and all other columns zero.
            // That row adds 22.00 here and 1.00 to valor_desconto.
            valor_produtos=valor_produtos+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 12)).replace(",", "."))*
                                       Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 13)).replace(",", "."))
                                       +Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 53)).replace(",", "."));
            bc_icms=bc_icms+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 19)).replace(",", "."));
            valor_icms=valor_icms+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 21)).replace(",", "."));
            valor_icms_deson=valor_icms_deson+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 22)).replace(",", "."));
            bc_icms_st=bc_icms_st+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 25)).replace(",", "."));
            valor_icms_st=valor_icms_st+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 27)).replace(",", "."));
            valor_cofins=valor_cofins+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 32)).replace(",", "."));
            valor_pis=valor_pis+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 39)).replace(",", "."));
            valor_ipi=valor_ipi+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 46)).replace(",", "."));
            valor_frete=valor_frete+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 52)).replace(",", "."));
            // Column 53 is summed a second time here, after already entering valor_produtos above.
            valor_desconto=valor_desconto+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 53)).replace(",", "."));
            valor_seguro=valor_seguro+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 54)).replace(",", "."));
            valor_ii=valor_ii+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 55)).replace(",", "."));
            valor_outras_desp=valor_outras_desp+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 56)).replace(",", "."));
            valor_tributos=valor_tributos+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 57)).replace(",", "."));
            valor_combate_pobreza=valor_combate_pobreza+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 93)).replace(",", "."));
            valor_icms_uf_destino=valor_icms_uf_destino+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 96)).replace(",", "."));
            valor_icms_uf_remetente=valor_icms_uf_remetente+Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 98)).replace(",", "."));
        }
            
        // Only these totals make up the note value; PIS, COFINS, ICMS and the rest are shown but not
        // added. Column 53 enters valor_produtos and is subtracted again here, so it cancels: the
        // row in the example above adds 21.00 to the note.
        Double valor_nota=valor_produtos+valor_icms_st+valor_ipi+valor_frete+valor_seguro+valor_ii+valor_outras_desp-valor_desconto;
        
        // Each field gets a new Class_Dinheiro_Document before setText, so the text goes into a
        // fresh document of that type rather than the field's current one. The value is first
        // formatted to two decimals in the default locale, then every non-digit is removed. So
        // 21.0 becomes "21,00" or "21.00" and then "2100", and the last two digits are always the
        // decimals. A minus sign is removed too, so -5.0 is written as "500".
        Interface_Compras.txt_bc_icms.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_bc_icms.setText(String.format("%.02f",bc_icms).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_icms.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_icms.setText(String.format("%.02f",valor_icms).replaceAll("[^0-9]",""));
        Interface_Compras.txt_bc_icms_st.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_bc_icms_st.setText(String.format("%.02f",bc_icms_st).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_icms_st.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_icms_st.setText(String.format("%.02f",valor_icms_st).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_icms_deson.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_icms_deson.setText(String.format("%.02f",valor_icms_deson).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_produtos.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_produtos.setText(String.format("%.02f",valor_produtos).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_frete.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_frete.setText(String.format("%.02f",valor_frete).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_seguro.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_seguro.setText(String.format("%.02f",valor_seguro).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_outras_despesas.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_outras_despesas.setText(String.format("%.02f",valor_outras_desp).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_pis.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_pis.setText(String.format("%.02f",valor_pis).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_cofins.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_cofins.setText(String.format("%.02f",valor_cofins).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_ipi.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_ipi.setText(String.format("%.02f",valor_ipi).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_ii.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_ii.setText(String.format("%.02f",valor_ii).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_desconto.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_desconto.setText(String.format("%.02f",valor_desconto).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_total_nota.setDocument(new Class_Dinheiro_Document());
        // Rounding to two decimals happens only at output; the sums are kept as unrounded doubles.
        // Small binary errors from many additions are therefore hidden by %.02f, which rounds half
        // up: 0.1+0.2 gives 0.30000000000000004 and is shown as "030".
        Interface_Compras.txt_valor_total_nota.setText(String.format("%.02f",valor_nota).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_tributos.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_tributos.setText(String.format("%.02f",valor_tributos).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_fundo_combate_pobreza.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_fundo_combate_pobreza.setText(String.format("%.02f",valor_combate_pobreza).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_icms_uf_destino.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_icms_uf_destino.setText(String.format("%.02f",valor_icms_uf_destino).replaceAll("[^0-9]",""));
        Interface_Compras.txt_valor_icms_uf_remetente.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_icms_uf_remetente.setText(String.format("%.02f",valor_icms_uf_remetente).replaceAll("[^0-9]",""));
    }
}
