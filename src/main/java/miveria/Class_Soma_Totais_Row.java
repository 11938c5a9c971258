/*
 * Adds up the tax, freight and other amounts of every item row in Interface_Editar_Compra.Table
 * and writes each total, plus a note total built from them, into that screen's static text fields.
 * Every cell is read as text with the comma turned into a dot before parsing, so the table must
 * hold numeric text in every summed column of every row. Each field then gets a fresh
 * Class_Dinheiro_Document and the amount as a digits-only string.
 */
package miveria;

import plugins.Class_Dinheiro_Document;

public class Class_Soma_Totais_Row {

    //
    //---------------- SOMAR OS TOTAIS DA COMPRA --------------------------------//
    //
    protected static void Somar_Totais() {

        // Every total starts at zero, so an empty table writes 0.00 to each field, which is "000"
        // after the digit filter.
        Double bc_icms = 0.00;
        Double valor_icms = 0.00;
        Double bc_icms_st = 0.00;
        Double valor_icms_st = 0.00;
        Double valor_icms_deson = 0.00;
        Double valor_produtos = 0.00;
        Double valor_frete = 0.00;
        Double valor_seguro = 0.00;
        Double valor_outras_desp = 0.00;
        Double valor_pis = 0.00;
        Double valor_cofins = 0.00;
        Double valor_ipi = 0.00;
        Double valor_ii = 0.00;
        Double valor_desconto = 0.00;
        Double valor_nota = 0.00;
        Double valor_tributos = 0.00;

        // Column numbers are fixed, so adding, removing or moving a table column changes which
        // value each total reads.
        for (int i = 0; i < Interface_Editar_Compra.Table.getRowCount(); i++) {

            // The product total is column 11 plus column 49, and column 49 is also the discount.
            // Example: column 11 = "90,00" and column 49 = "10,00" give produtos 100 and desconto
            // 10, so this row adds 90 to the note total. A null cell becomes the text "null" and
            // parseDouble throws NumberFormatException; nothing here catches it, so it reaches the
            // caller.
            valor_produtos = valor_produtos + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 11)).replace(",", "."))
                    + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 49)).replace(",", "."));
            // "1,5" becomes "1.5" before parsing. A value that uses a dot as a thousands
            // separator, such as "1.234,56", becomes "1.234.56" and fails to parse.
            bc_icms = bc_icms + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 14)).replace(",", "."));
            valor_icms = valor_icms + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 16)).replace(",", "."));
            valor_icms_deson = valor_icms_deson + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 17)).replace(",", "."));
            bc_icms_st = bc_icms_st + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 20)).replace(",", "."));
            valor_icms_st = valor_icms_st + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 22)).replace(",", "."));
            valor_cofins = valor_cofins + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 27)).replace(",", "."));
            valor_pis = valor_pis + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 34)).replace(",", "."));
            valor_ipi = valor_ipi + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 41)).replace(",", "."));
            valor_frete = valor_frete + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 47)).replace(",", "."));
            valor_seguro = valor_seguro + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 48)).replace(",", "."));
            // Same column 49 already added into valor_produtos, so subtracting it in the note
            // total cancels that addition.
            valor_desconto = valor_desconto + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 49)).replace(",", "."));
            valor_ii = valor_ii + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 50)).replace(",", "."));
            valor_outras_desp = valor_outras_desp + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 51)).replace(",", "."));
            // The tax total is only summed and shown; it is not part of the note total below.
            valor_tributos = valor_tributos + Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 52)).replace(",", "."));
        }      

//      TOTAL = (TOTAL PRODUTOS - DESCONTOS) + FRETE + SEGURO + II + OUTROS ESCARGOS + ICMS ST + IPI;
        valor_nota = valor_produtos + valor_icms_st + valor_ipi + valor_frete + valor_seguro + valor_ii + valor_outras_desp - valor_desconto;

        // The total computed above leaves out ICMS, PIS and COFINS. For example, produtos 100 +
        // ICMS ST 10 + IPI 5 + frete 8 + seguro 3 + II 1 + outras 2 - desconto 5 gives 124.
        Interface_Editar_Compra.txt_bc_icms.setDocument(new Class_Dinheiro_Document());
        // "%.02f" rounds to two decimals and uses the default locale's separator, and removing
        // every non-digit then leaves the value in cents. Example: 12.5 gives "12.50" or "12,50",
        // then "1250". A minus sign is removed too, so -3.00 shows as "300".
        Interface_Editar_Compra.txt_bc_icms.setText(String.format("%.02f", bc_icms).replaceAll("[^0-9]", ""));

        // Each field gets a new document before its text is set, so the new text never joins what
        // the field held before.
        Interface_Editar_Compra.txt_valor_icms.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_valor_icms.setText(String.format("%.02f", valor_icms).replaceAll("[^0-9]", ""));

        Interface_Editar_Compra.txt_bc_icms_st.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_bc_icms_st.setText(String.format("%.02f", bc_icms_st).replaceAll("[^0-9]", ""));

        Interface_Editar_Compra.txt_valor_icms_st.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_valor_icms_st.setText(String.format("%.02f", valor_icms_st).replaceAll("[^0-9]", ""));

        Interface_Editar_Compra.txt_valor_icms_deson.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_valor_icms_deson.setText(String.format("%.02f", valor_icms_deson).replaceAll("[^0-9]", ""));

        Interface_Editar_Compra.txt_valor_produtos.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_valor_produtos.setText(String.format("%.02f", valor_produtos).replaceAll("[^0-9]", ""));

        Interface_Editar_Compra.txt_valor_frete.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_valor_frete.setText(String.format("%.02f", valor_frete).replaceAll("[^0-9]", ""));

        Interface_Editar_Compra.txt_valor_seguro.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_valor_seguro.setText(String.format("%.02f", valor_seguro).replaceAll("[^0-9]", ""));

        Interface_Editar_Compra.txt_valor_outras_despesas.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_valor_outras_despesas.setText(String.format("%.02f", valor_outras_desp).replaceAll("[^0-9]", ""));

        Interface_Editar_Compra.txt_valor_pis.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_valor_pis.setText(String.format("%.02f", valor_pis).replaceAll("[^0-9]", ""));

        Interface_Editar_Compra.txt_valor_cofins.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_valor_cofins.setText(String.format("%.02f", valor_cofins).replaceAll("[^0-9]", ""));

        Interface_Editar_Compra.txt_valor_ipi.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_valor_ipi.setText(String.format("%.02f", valor_ipi).replaceAll("[^0-9]", ""));

        Interface_Editar_Compra.txt_valor_ii.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_valor_ii.setText(String.format("%.02f", valor_ii).replaceAll("[^0-9]", ""));

        Interface_Editar_Compra.txt_valor_desconto.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_valor_desconto.setText(String.format("%.02f", valor_desconto).replaceAll("[^0-9]", ""));

        // Shows the total computed after the loop, not a sum of a table column.
        Interface_Editar_Compra.txt_valor_total_nota.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_valor_total_nota.setText(String.format("%.02f", valor_nota).replaceAll("[^0-9]", ""));

        Interface_Editar_Compra.txt_valor_tributos.setDocument(new Class_Dinheiro_Document());
        // Same cents-string conversion, for the summed tax column.
        Interface_Editar_Compra.txt_valor_tributos.setText(String.format("%.02f", valor_tributos).replaceAll("[^0-9]", ""));
    }
    //
    //-------------- FIM SOMAR OS TOTAIS DA COMPRA ------------------------------//
    //
}
