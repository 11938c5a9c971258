/*
 * Writes each row of the purchase screen's item table into the PRODUTOS table, then passes the row
 * to CD_Salva_Produtos_Compra.Salvar_Produtos_Compra together with the purchase id.
 * Salvar_Produtos_Estoque reads every row's cells into typed values and handles split pieces from
 * Table_Desm, which point to their parent row by index. It then either updates an existing
 * product, found by code, through UPDATE or inserts a new one through SAVE. All queries share the
 * static connection conn, which must be open before the entry method runs and is closed and
 * cleared once its loop ends. Parse and SQL failures are logged, shown in a message box and folded
 * into a boolean or id result.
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
 * Holds only static members. A caller assigns conn and calls Salvar_Produtos_Estoque, which drives
 * SAVE, UPDATE and ProductExists for each row.
 */
public class CD_Salva_Produtos_Estoque {    
    
    /**
     * Every query in this class uses this connection, and nothing here opens it, so it must hold
     * an open connection before Salvar_Produtos_Estoque is called. That method closes it and sets
     * it to null after the last row, so a second run needs a new connection assigned first. SAVE
     * also creates the image Blob on it.
     */
    protected static Connection conn;
    
    /**
     * Each row goes through the same steps: parse the cells, save or update any split pieces,
     * update or insert the parent product, then call Salvar_Produtos_Compra for it. A row whose
     * product write fails gets no purchase-item call. Rows are handled in table order and no
     * rollback is issued here, so rows written before a failure stay in the database.
     */
    protected static boolean Salvar_Produtos_Estoque(Integer COMPRA_ID){       
        // STATUS turns false when any UPDATE, SAVE or Salvar_Produtos_Compra call fails or an error
        // ends the loop; the other rows are still written. With no rows it stays true.
        boolean STATUS = true;       
        
        // SAVE, UPDATE and ProductExists catch their own errors. The exceptions that reach the
        // catch below are the parse errors raised in this loop body and any SQLException from
        // closing the connection.
        try{      
            // The loop index i also links split pieces to their parent, because column 6 of
            // Table_Desm holds this index as text.
            for (int i = 0; i < Interface_Compras.Table.getRowCount(); i++) {
                
                // String.valueOf turns a null cell into the text "null", so string fields can
                // carry that word, and SAVE checks for it only on the image path. Columns are read
                // by fixed index, so any change to the table's column order must be repeated here.
                String PRODUTO_COD      = String.valueOf(Interface_Compras.Table.getValueAt(i, 0));
                String PRODUTO_BAR      = String.valueOf(Interface_Compras.Table.getValueAt(i, 1));
                String PRODUTO_DESC     = String.valueOf(Interface_Compras.Table.getValueAt(i, 2));
                String PRODUTO_GRUPO    = String.valueOf(Interface_Compras.Table.getValueAt(i, 3));
                String PRODUTO_SUB      = String.valueOf(Interface_Compras.Table.getValueAt(i, 4));
                String PRODUTO_MARCA    = String.valueOf(Interface_Compras.Table.getValueAt(i, 5));
                String PRODUTO_MODELO   = String.valueOf(Interface_Compras.Table.getValueAt(i, 6));
                // The entry CST and CFOP in columns 73 and 74 go only to the purchase item. The
                // product gets the exit codes from columns 7 and 8, which are read further down.
                String PRODUTO_CST      = String.valueOf(Interface_Compras.Table.getValueAt(i, 73));
                String PRODUTO_CFOP     = String.valueOf(Interface_Compras.Table.getValueAt(i, 74));
                // The unit in column 9 must be an integer string, because SAVE and UPDATE parse
                // it, unless a non-blank column 100 replaces it.
                String PRODUTO_UND      = String.valueOf(Interface_Compras.Table.getValueAt(i, 9));
                String PRODUTO_NCM      = String.valueOf(Interface_Compras.Table.getValueAt(i, 10));
                String PRODUTO_CEST     = String.valueOf(Interface_Compras.Table.getValueAt(i, 11));
                // Each numeric cell is parsed after its comma decimal separator is replaced with a
                // dot, so "12,5" becomes 12.5. A cell with a thousands separator such as
                // "1.234,50" becomes "1.234.50" and throws NumberFormatException, which ends the
                // whole loop through the catch below.
                Double PRODUTO_QNT      = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 12)).replace(",","."));
                // This reads the same column as PRODUTO_QNT but is kept apart because PRODUTO_QNT
                // is set to zero when split pieces match this row. The purchase item still needs
                // the quantity that was bought, and it receives this value.
                Double PRODUTO_QNT_ORIGINAL      = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 12)).replace(",","."));
                // The unit cost also becomes CUSTO_ATUAL below. Depending on VAL_CX, it ends up in
                // the product's current cost or in its box value.
                Double PRODUTO_VAL_UNT  = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 13)).replace(",","."));
                Double PRODUTO_VAL_VND  = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 14)).replace(",","."));
                Double PRODUTO_MARG     = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 15)).replace(",","."));
                Double PRODUTO_COMI     = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 16)).replace(",","."));
                // The entry ICMS, COFINS, PIS and IPI modes and base rates from here on go to the
                // purchase item. For those same slots, SAVE and UPDATE receive the exit versions
                // read from column 75 onward.
                String PRODUTO_MOD_ICMS = String.valueOf(Interface_Compras.Table.getValueAt(i, 17));
                Double PRODUTO_ALIQ_ICMS = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 18)).replace(",","."));
                Double PRODUTO_BC_ICMS  = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 19)).replace(",","."));
                Double PRODUTO_RED_ICMS = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 20)).replace(",","."));
                Double PRODUTO_VAL_ICMS = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 21)).replace(",","."));
                Double PRODUTO_VAL_ICMS_DESON = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 22)).replace(",","."));
                String PRODUTO_MOD_ICMS_ST = String.valueOf(Interface_Compras.Table.getValueAt(i, 23));
                Double PRODUTO_ALIQ_ICMS_ST = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 24)).replace(",","."));
                Double PRODUTO_BC_ICMS_ST  = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 25)).replace(",","."));
                Double PRODUTO_RED_ICMS_ST = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 26)).replace(",","."));
                Double PRODUTO_VAL_ICMS_ST = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 27)).replace(",","."));
                Double PRODUTO_MVA      = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 28)).replace(",","."));
                String PRODUTO_MOD_COFINS = String.valueOf(Interface_Compras.Table.getValueAt(i, 29));
                Double PRODUTO_ALIQ_COFINS = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 30)).replace(",","."));
                Double PRODUTO_BC_COFINS = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 31)).replace(",","."));
                Double PRODUTO_VAL_COFINS = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 32)).replace(",","."));
                Double PRODUTO_ALIQ_COFINS_ST = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 33)).replace(",","."));
                Double PRODUTO_BC_COFINS_ST = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 34)).replace(",","."));
                Double PRODUTO_VAL_COFINS_ST = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 35)).replace(",","."));
                String PRODUTO_MOD_PIS  = String.valueOf(Interface_Compras.Table.getValueAt(i, 36));
                Double PRODUTO_ALIQ_PIS = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 37)).replace(",","."));
                Double PRODUTO_BC_PIS   = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 38)).replace(",","."));
                Double PRODUTO_VAL_PIS  = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 39)).replace(",","."));
                Double PRODUTO_ALIQ_PIS_ST = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 40)).replace(",","."));
                Double PRODUTO_BC_PIS_ST = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 41)).replace(",","."));
                Double PRODUTO_VAL_PIS_ST = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 42)).replace(",","."));
                String PRODUTO_MOD_IPI  = String.valueOf(Interface_Compras.Table.getValueAt(i, 43));
                Double PRODUTO_ALIQ_IPI = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 44)).replace(",","."));
                Double PRODUTO_BC_IPI   = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 45)).replace(",","."));
                Double PRODUTO_VAL_IPI  = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 46)).replace(",","."));
                Double PRODUTO_ALIQ_IPI_ST = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 47)).replace(",","."));
                Double PRODUTO_BC_IPI_ST = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 48)).replace(",","."));
                Double PRODUTO_VAL_IPI_ST = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 49)).replace(",","."));            
                // These two IPI strings go to the purchase item. The product gets the values in
                // columns 84 and 85 instead.
                String PRODUTO_CLASSE_IPI = String.valueOf(Interface_Compras.Table.getValueAt(i, 50));
                String PRODUTO_COD_ENQ_IPI = String.valueOf(Interface_Compras.Table.getValueAt(i, 51));            
                // Columns 52 to 57 must parse as numbers even when they are empty in meaning; a
                // blank cell throws and stops the loop. They reach the purchase item unchanged.
                Double PRODUTO_FRETE    = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 52)).replace(",","."));
                Double PRODUTO_DESC_2   = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 53)).replace(",","."));
                Double PRODUTO_VAL_SEGURO = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 54)).replace(",","."));
                Double PRODUTO_VAL_II   = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 55)).replace(",","."));
                Double PRODUTO_OUTRAS_DESPESAS = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 56)).replace(",","."));
                Double PRODUTO_TRIBUTOS = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 57)).replace(",","."));
                String PRODUTO_ORIGEM   = String.valueOf(Interface_Compras.Table.getValueAt(i, 58));
                String PRODUTO_COMB     = String.valueOf(Interface_Compras.Table.getValueAt(i, 59));
                String PRODUTO_LOTE     = String.valueOf(Interface_Compras.Table.getValueAt(i, 60));
                // Batch and expiry text pass through unparsed. SAVE gives them to
                // CD_Salva_Produtos_Lotes.Save_Lote together with the stocked quantity.
                String PRODUTO_VALIDADE = String.valueOf(Interface_Compras.Table.getValueAt(i, 61));
                // Columns 62 to 65 become PRODUTO_VAL_VENDA_2 to _5 on both insert and update.
                Double PRODUTO_VAL_2    = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 62)).replace(",","."));
                Double PRODUTO_VAL_3    = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 63)).replace(",","."));
                Double PRODUTO_VAL_4    = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 64)).replace(",","."));
                Double PRODUTO_VAL_5    = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 65)).replace(",","."));
                String PRODUTO_INF_ADD  = String.valueOf(Interface_Compras.Table.getValueAt(i, 66));
                // Column 67 holds a file path. SAVE loads the image from it and resizes it, while
                // UPDATE does not bind the photo column, so an existing product keeps its stored
                // picture.
                String PRODUTO_LOCAL_IMAGE = String.valueOf(Interface_Compras.Table.getValueAt(i, 67));                              
                // Columns 69 and 71 hold " <> "-separated lists of ids and quantities for
                // PRODUTOS_CONSUMO_MATERIA. Only SAVE receives them and pairs them by position.
                String PRODUTO_MP_ID     = String.valueOf(Interface_Compras.Table.getValueAt(i, 69));                                               
                String PRODUTO_MP_QNT    = String.valueOf(Interface_Compras.Table.getValueAt(i, 71));                               
                // The day count stays text. SAVE and UPDATE replace a blank value with "0" and
                // then parse it as an integer, so "30" works but "30,0" throws.
                String PRODUTO_DIAS_VENCIMENTO = String.valueOf(Interface_Compras.Table.getValueAt(i, 72));                               
                
                // The exit CST and CFOP sit in columns 7 and 8, just before the unit in column 9.
                // These are the codes SAVE and UPDATE turn into CST and CFOP ids, not the entry
                // codes.
                String PRODUTO_CST_SAIDA        = String.valueOf(Interface_Compras.Table.getValueAt(i, 7));
                String PRODUTO_CFOP_SAIDA       = String.valueOf(Interface_Compras.Table.getValueAt(i, 8));                                    
                String PRODUTO_MOD_ICMS_SAIDA       = String.valueOf(Interface_Compras.Table.getValueAt(i, 75));
                // Kept as text because SAVE and UPDATE parse it with Integer.parseInt and store
                // the result plus one. A decimal rate like "17,5", or an empty cell, throws there
                // and that product write fails.
                String PRODUTO_ALIQ_ICMS_SAIDA      = String.valueOf(Interface_Compras.Table.getValueAt(i, 76));
                Double PRODUTO_RED_ICMS_SAIDA       = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 77)).replace(",","."));
                String PRODUTO_MOD_ICMS_ST_SAIDA    = String.valueOf(Interface_Compras.Table.getValueAt(i, 78));
                // The ICMS ST exit rate follows the same integer-plus-one rule as the ICMS exit
                // rate.
                String PRODUTO_ALIGQ_ICMS_ST_SAIDA  = String.valueOf(Interface_Compras.Table.getValueAt(i, 79));
                Double PRODUTO_RED_ICMS_ST_SAIDA    = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 80)).replace(",","."));
                Double PRODUTO_MVA_SAIDA            = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 81)).replace(",","."));
                // The exit COFINS and PIS come from columns 86 to 89, after the exit IPI group in
                // columns 82 to 85.
                String PRODUTO_MOD_COFINS_SAIDA     = String.valueOf(Interface_Compras.Table.getValueAt(i, 86));
                Double PRODUTO_ALIQ_COFINS_SAIDA    = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 87)).replace(",","."));
                String PRODUTO_MOD_PIS_SAIDA        = String.valueOf(Interface_Compras.Table.getValueAt(i, 88));
                Double PRODUTO_ALIQ_PIS_SAIDA       = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 89)).replace(",","."));
                String PRODUTO_MOD_IPI_SAIDA        = String.valueOf(Interface_Compras.Table.getValueAt(i, 82));
                Double PRODUTO_ALIQ_IPI_SAIDA       = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 83)).replace(",","."));
                String PRODUTO_CLASSE_IPI_SAIDA     = String.valueOf(Interface_Compras.Table.getValueAt(i, 84));
                String PRODUTO_COD_ENQ_IPI_SAIDA    = String.valueOf(Interface_Compras.Table.getValueAt(i, 85));  
                // This value is passed only to SAVE. UPDATE never sets PRODUTO_ATIVO_IMOBILIZADO,
                // so an existing product keeps its value.
                String PRODUTO_ATIVO_IMOBILIZADO =  String.valueOf(Interface_Compras.Table.getValueAt(i, 90));
                String PRODUTO_TIPO_PRODUCAO = String.valueOf(Interface_Compras.Table.getValueAt(i, 99));                  
                //================================================== DIFAL =============================//            
                Double vBCUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 91)).replace(",","."));       
                // Columns 91 to 98 are parsed only to be forwarded to the purchase item. Every one
                // of them must still be numeric, or the loop stops.
                Double pFCPUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 92)).replace(",","."));       
                Double vFCPUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 93)).replace(",","."));
                
                Double pICMSInterPart = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 94)).replace(",","."));
                Double pICMSUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 95)).replace(",","."));
                Double vICMSUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 96)).replace(",","."));
                Double pICMSInter = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 97)).replace(",","."));
                Double vICMSUFRemet = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 98)).replace(",","."));   
                
                // FRACIONADO =========================================================================== //    
                
                String PRODUTO_UND_SAIDA = String.valueOf(Interface_Compras.Table.getValueAt(i, 100)).replace(",", ".");     
                
                // These are the defaults for a row without an exit unit. With one item per box,
                // the stock changes by exactly the quantity bought.
                Double QNT_CX           = 1.0;
                // SAVE and UPDATE receive it as PRODUTO_VAL_UNT_ATUAL.
                Double CUSTO_ATUAL      = PRODUTO_VAL_UNT;
                // Zero means there is no box value. With zero, SAVE and UPDATE store the unit cost
                // as the current cost and 0 as the box value.
                Double VAL_CX           = 0.0;                          
                
                // Columns 103 and 104 are parsed for every row and stored unchanged in
                // PRODUTO_QNT_PROMO and PRODUTO_VAL_PROMO, on both insert and update.
                Double QNT_PROMO = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 103)).replace(",","."));
                Double VAL_PROMO = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 104)).replace(",","."));
                
                // A non-empty column 100 means columns 101 and 102 supply the box quantity and box
                // value. The exit unit also replaces the unit inside SAVE and UPDATE.
                if (!PRODUTO_UND_SAIDA.trim().isEmpty()) {                
                    // Example: the exit unit is set, 3 items are bought, column 101 holds 12 and
                    // column 102 holds 5,0. The product stock then rises by 3 × 12 = 36, its
                    // current cost becomes 5.0, and its box value becomes the unit cost.
                    QNT_CX           = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 101)).replace(",","."));
                    // When the exit unit is blank, VAL_CX stays 0.0 even if column 102 holds a
                    // value.
                    VAL_CX           = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 102)).replace(",","."));
                }                
                // Column 101 is parsed for every row, even when the exit unit is empty and QNT_CX
                // stays 1.0. It must therefore always hold a number; a blank or null cell throws
                // NumberFormatException and stops the loop. This value goes to the purchase item,
                // while QNT_CX goes to the product.
                Double QNT_CAIXA          = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 101)).replace(",","."));                    
                
                //==================================== ICMS RETIDO ===========================================
                Double BC_ST_RETIDO = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 105)).replace(",","."));
                // Both retained-ST values are forwarded only to the purchase item.
                Double ICMS_ST_RETIDO = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 106)).replace(",","."));                
                
                // This check only skips the inner loop when Table_Desm has no rows; the inner loop
                // on its own would behave the same way.
                if(Interface_Compras.Table_Desm.getRowCount() > 0){
                    // Every split row is compared with every purchase row, so a piece whose column
                    // 6 matches no row index is never written.
                    for (int d = 0; d < Interface_Compras.Table_Desm.getRowCount(); d++) {
                        // A split piece is tied to its parent by row index: column 6 of Table_Desm
                        // must equal the index of the purchase row. Several pieces may match the
                        // same parent. Each one is saved or updated, and any match sets the
                        // parent's quantity to zero.
                        if(String.valueOf(i).equals(String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 6)))){
                            // Column 0 decides what happens to the piece: a non-blank id means an
                            // update by the piece's code, and a blank one means an insert. A null
                            // cell reads as "null", which is non-blank, so it takes the update
                            // path.
                            String PRODUTO_ID       = String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 0));
                            String PRODUTO_COD_DESM = String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 1));
                            String PRODUTO_BAR_DESM = String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 2));
                            String PRODUTO_DESC_DESM = String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 3));
                            // A piece brings only its own code, barcode, description, quantity and
                            // sale price. Every other field comes from the parent row, including
                            // unit, taxes, batch and the PRODUTOS_CONSUMO_MATERIA lists that SAVE
                            // links to a new piece.
                            Double PRODUTO_QNT_DESM = Double.parseDouble(String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 4)).replace(",", "."));
                            Double PRODUTO_VAL_VND_DESM = Double.parseDouble(String.valueOf(Interface_Compras.Table_Desm.getValueAt(d, 5)).replace(",", "."));                                                    
                            // Pieces are not checked with ProductExists. UPDATE reports success
                            // whether or not a product with the piece code exists, so a piece id
                            // with no matching product still counts as written.
                            if(!PRODUTO_ID.trim().isEmpty()){
                                // The box quantity of 1.0 makes the stock grow by the piece
                                // quantity alone. The parent's VAL_CX is still passed, so when the
                                // parent has a box value, the cost and box-value swap inside
                                // UPDATE also applies to the piece.
                                if(UPDATE(
                                        COMPRA_ID,
                                        PRODUTO_COD_DESM,
                                        PRODUTO_BAR_DESM,
                                        PRODUTO_DESC_DESM,
                                        PRODUTO_GRUPO,
                                        PRODUTO_SUB,
                                        PRODUTO_MARCA,
                                        PRODUTO_MODELO, 
                                        PRODUTO_CST_SAIDA, 
                                        PRODUTO_CFOP_SAIDA, 
                                        PRODUTO_UND,
                                        PRODUTO_NCM,
                                        PRODUTO_CEST,
                                        PRODUTO_QNT_DESM,
                                        PRODUTO_VAL_UNT,
                                        PRODUTO_VAL_VND_DESM,
                                        PRODUTO_MARG,
                                        PRODUTO_COMI,
                                        PRODUTO_MOD_ICMS_SAIDA,
                                        PRODUTO_ALIQ_ICMS_SAIDA,
                                        PRODUTO_BC_ICMS,
                                        PRODUTO_RED_ICMS_SAIDA,
                                        PRODUTO_VAL_ICMS,
                                        PRODUTO_VAL_ICMS_DESON,
                                        PRODUTO_MOD_ICMS_ST_SAIDA, 
                                        PRODUTO_ALIGQ_ICMS_ST_SAIDA, 
                                        PRODUTO_BC_ICMS_ST, 
                                        PRODUTO_RED_ICMS_ST_SAIDA, 
                                        PRODUTO_VAL_ICMS_ST, 
                                        PRODUTO_MVA_SAIDA,
                                        PRODUTO_MOD_COFINS_SAIDA, 
                                        PRODUTO_ALIQ_COFINS_SAIDA, 
                                        PRODUTO_BC_COFINS, 
                                        PRODUTO_VAL_COFINS,
                                        PRODUTO_ALIQ_COFINS_ST, 
                                        PRODUTO_BC_COFINS_ST, 
                                        PRODUTO_VAL_COFINS_ST,
                                        PRODUTO_MOD_PIS_SAIDA, 
                                        PRODUTO_ALIQ_PIS_SAIDA, 
                                        PRODUTO_BC_PIS, 
                                        PRODUTO_VAL_PIS,
                                        PRODUTO_ALIQ_PIS_ST, 
                                        PRODUTO_BC_PIS_ST, 
                                        PRODUTO_VAL_PIS_ST, 
                                        PRODUTO_MOD_IPI_SAIDA, 
                                        PRODUTO_ALIQ_IPI_SAIDA, 
                                        PRODUTO_BC_IPI, 
                                        PRODUTO_VAL_IPI, 
                                        PRODUTO_ALIQ_IPI_ST, 
                                        PRODUTO_BC_IPI_ST, 
                                        PRODUTO_VAL_IPI_ST, 
                                        PRODUTO_CLASSE_IPI_SAIDA, 
                                        PRODUTO_COD_ENQ_IPI_SAIDA, 
                                        PRODUTO_FRETE, 
                                        PRODUTO_DESC_2, 
                                        PRODUTO_VAL_SEGURO, 
                                        PRODUTO_VAL_II, 
                                        PRODUTO_OUTRAS_DESPESAS, 
                                        PRODUTO_TRIBUTOS, 
                                        PRODUTO_ORIGEM, 
                                        PRODUTO_COMB, 
                                        PRODUTO_LOTE, 
                                        PRODUTO_VALIDADE, 
                                        PRODUTO_VAL_2, 
                                        PRODUTO_VAL_3, 
                                        PRODUTO_VAL_4, 
                                        PRODUTO_VAL_5, 
                                        PRODUTO_INF_ADD, 
                                        PRODUTO_LOCAL_IMAGE, 
                                        PRODUTO_DIAS_VENCIMENTO, 
                                        CUSTO_ATUAL, 
                                        PRODUTO_TIPO_PRODUCAO,                                        
                                        PRODUTO_UND_SAIDA, 
                                        1.0, 
                                        VAL_CX,
                                        QNT_PROMO,
                                        VAL_PROMO))
                                {

                                }else{
                                    // A failed piece update marks the whole run as failed but does
                                    // not stop the remaining pieces or the parent row.
                                    STATUS = false;
                                }
                            }else{
                                // The new piece id is used only to test for success, and no
                                // purchase item is written for a piece. SAVE still adds the piece
                                // to the label lists and saves a batch for it.
                                STATUS &= SAVE(
                                        COMPRA_ID, 
                                        PRODUTO_COD_DESM, 
                                        PRODUTO_BAR_DESM, 
                                        PRODUTO_DESC_DESM, 
                                        PRODUTO_GRUPO, 
                                        PRODUTO_SUB, 
                                        PRODUTO_MARCA, 
                                        PRODUTO_MODELO, 
                                        PRODUTO_CST_SAIDA, 
                                        PRODUTO_CFOP_SAIDA, 
                                        PRODUTO_UND, 
                                        PRODUTO_NCM, 
                                        PRODUTO_CEST, 
                                        PRODUTO_QNT_DESM, 
                                        PRODUTO_VAL_UNT,
                                        PRODUTO_VAL_VND_DESM, 
                                        PRODUTO_MARG,
                                        PRODUTO_COMI, 
                                        PRODUTO_MOD_ICMS_SAIDA,
                                        PRODUTO_ALIQ_ICMS_SAIDA, 
                                        PRODUTO_BC_ICMS,
                                        PRODUTO_RED_ICMS_SAIDA, 
                                        PRODUTO_VAL_ICMS,
                                        PRODUTO_VAL_ICMS_DESON, 
                                        PRODUTO_MOD_ICMS_ST_SAIDA, 
                                        PRODUTO_ALIGQ_ICMS_ST_SAIDA, 
                                        PRODUTO_BC_ICMS_ST, 
                                        PRODUTO_RED_ICMS_ST_SAIDA, 
                                        PRODUTO_VAL_ICMS_ST, 
                                        PRODUTO_MVA_SAIDA,
                                        PRODUTO_MOD_COFINS_SAIDA, 
                                        PRODUTO_ALIQ_COFINS_SAIDA, 
                                        PRODUTO_BC_COFINS, 
                                        PRODUTO_VAL_COFINS, 
                                        PRODUTO_ALIQ_COFINS_ST, 
                                        PRODUTO_BC_COFINS_ST, 
                                        PRODUTO_VAL_COFINS_ST, 
                                        PRODUTO_MOD_PIS_SAIDA, 
                                        PRODUTO_ALIQ_PIS_SAIDA, 
                                        PRODUTO_BC_PIS, 
                                        PRODUTO_VAL_PIS, 
                                        PRODUTO_ALIQ_PIS_ST, 
                                        PRODUTO_BC_PIS_ST, 
                                        PRODUTO_VAL_PIS_ST, 
                                        PRODUTO_MOD_IPI_SAIDA, 
                                        PRODUTO_ALIQ_IPI_SAIDA, 
                                        PRODUTO_BC_IPI, 
                                        PRODUTO_VAL_IPI, 
                                        PRODUTO_ALIQ_IPI_ST, 
                                        PRODUTO_BC_IPI_ST, 
                                        PRODUTO_VAL_IPI_ST, 
                                        PRODUTO_CLASSE_IPI_SAIDA, 
                                        PRODUTO_COD_ENQ_IPI_SAIDA, 
                                        PRODUTO_FRETE, 
                                        PRODUTO_DESC_2, 
                                        PRODUTO_VAL_SEGURO, 
                                        PRODUTO_VAL_II,
                                        PRODUTO_OUTRAS_DESPESAS, 
                                        PRODUTO_TRIBUTOS, 
                                        PRODUTO_ORIGEM, 
                                        PRODUTO_COMB, 
                                        PRODUTO_LOTE, 
                                        PRODUTO_VALIDADE, 
                                        PRODUTO_VAL_2, 
                                        PRODUTO_VAL_3, 
                                        PRODUTO_VAL_4, 
                                        PRODUTO_VAL_5, 
                                        PRODUTO_INF_ADD, 
                                        PRODUTO_LOCAL_IMAGE,                                                                                 
                                        PRODUTO_MP_ID,
                                        PRODUTO_MP_QNT,
                                        PRODUTO_DIAS_VENCIMENTO, 
                                        CUSTO_ATUAL, 
                                        PRODUTO_ATIVO_IMOBILIZADO,
                                        PRODUTO_TIPO_PRODUCAO, 
                                        PRODUTO_UND_SAIDA, 
                                        1.0, 
                                        VAL_CX,
                                        QNT_PROMO,
                                        VAL_PROMO) > 0;
                            }                            
                            // a quantidade do produto desmembrado nao entra no estoque do produto original
                            PRODUTO_QNT = 0.0;
                        }
                    }                
                }
                                                    
                    // The parent is looked up by product code, unlike pieces, which use their id
                    // column. If the lookup itself fails it returns false, and the row goes to the
                    // insert path.
                    if(ProductExists(PRODUTO_COD)){
                        // After split pieces, PRODUTO_QNT may be 0. The existing product's stock
                        // then stays as it was, while its other fields are still overwritten with
                        // this row's values.
                        if(UPDATE(
                                COMPRA_ID,
                                PRODUTO_COD, 
                                PRODUTO_BAR, 
                                PRODUTO_DESC, 
                                PRODUTO_GRUPO,
                                PRODUTO_SUB, 
                                PRODUTO_MARCA, 
                                PRODUTO_MODELO, 
                                PRODUTO_CST_SAIDA, 
                                PRODUTO_CFOP_SAIDA, 
                                PRODUTO_UND, 
                                PRODUTO_NCM, 
                                PRODUTO_CEST, 
                                PRODUTO_QNT, 
                                PRODUTO_VAL_UNT, 
                                PRODUTO_VAL_VND, 
                                PRODUTO_MARG, 
                                PRODUTO_COMI, 
                                PRODUTO_MOD_ICMS_SAIDA,
                                PRODUTO_ALIQ_ICMS_SAIDA, 
                                PRODUTO_BC_ICMS,
                                PRODUTO_RED_ICMS_SAIDA, 
                                PRODUTO_VAL_ICMS, 
                                PRODUTO_VAL_ICMS_DESON,
                                PRODUTO_MOD_ICMS_ST_SAIDA, 
                                PRODUTO_ALIGQ_ICMS_ST_SAIDA,
                                PRODUTO_BC_ICMS_ST, 
                                PRODUTO_RED_ICMS_ST_SAIDA, 
                                PRODUTO_VAL_ICMS_ST, 
                                PRODUTO_MVA_SAIDA, 
                                PRODUTO_MOD_COFINS_SAIDA, 
                                PRODUTO_ALIQ_COFINS_SAIDA, 
                                PRODUTO_BC_COFINS, 
                                PRODUTO_VAL_COFINS, 
                                PRODUTO_ALIQ_COFINS_ST, 
                                PRODUTO_BC_COFINS_ST, 
                                PRODUTO_VAL_COFINS_ST, 
                                PRODUTO_MOD_PIS_SAIDA, 
                                PRODUTO_ALIQ_PIS_SAIDA, 
                                PRODUTO_BC_PIS, 
                                PRODUTO_VAL_PIS, 
                                PRODUTO_ALIQ_PIS_ST, 
                                PRODUTO_BC_PIS_ST, 
                                PRODUTO_VAL_PIS_ST, 
                                PRODUTO_MOD_IPI_SAIDA, 
                                PRODUTO_ALIQ_IPI_SAIDA, 
                                PRODUTO_BC_IPI, 
                                PRODUTO_VAL_IPI, 
                                PRODUTO_ALIQ_IPI_ST, 
                                PRODUTO_BC_IPI_ST, 
                                PRODUTO_VAL_IPI_ST, 
                                PRODUTO_CLASSE_IPI_SAIDA, 
                                PRODUTO_COD_ENQ_IPI_SAIDA, 
                                PRODUTO_FRETE, 
                                PRODUTO_DESC_2, 
                                PRODUTO_VAL_SEGURO, 
                                PRODUTO_VAL_II, 
                                PRODUTO_OUTRAS_DESPESAS, 
                                PRODUTO_TRIBUTOS, 
                                PRODUTO_ORIGEM, 
                                PRODUTO_COMB, 
                                PRODUTO_LOTE, 
                                PRODUTO_VALIDADE, 
                                PRODUTO_VAL_2, 
                                PRODUTO_VAL_3, 
                                PRODUTO_VAL_4, 
                                PRODUTO_VAL_5, 
                                PRODUTO_INF_ADD, 
                                PRODUTO_LOCAL_IMAGE,
                                PRODUTO_DIAS_VENCIMENTO, 
                                CUSTO_ATUAL, 
                                PRODUTO_TIPO_PRODUCAO,
                                PRODUTO_UND_SAIDA,
                                QNT_CX,
                                VAL_CX,
                                QNT_PROMO,
                                VAL_PROMO))
                            
                        {
                            // On this path the product id argument is null, while the insert path
                            // passes the new id. The quantity is PRODUTO_QNT_ORIGINAL and the tax
                            // fields are the entry ones. The DIFAL values are passed in a
                            // different order from the one they were read in, so this call must
                            // follow Salvar_Produtos_Compra's parameter list when it is edited.
                            STATUS &= CD_Salva_Produtos_Compra.Salvar_Produtos_Compra(
                                COMPRA_ID, 
                                null, 
                                null, 
                                PRODUTO_COD, 
                                PRODUTO_BAR, 
                                PRODUTO_DESC, 
                                PRODUTO_GRUPO, 
                                PRODUTO_SUB, 
                                PRODUTO_MARCA, 
                                PRODUTO_MODELO, 
                                PRODUTO_CST, 
                                PRODUTO_CFOP, 
                                PRODUTO_UND, 
                                PRODUTO_NCM, 
                                PRODUTO_CEST, 
                                PRODUTO_QNT_ORIGINAL, 
                                PRODUTO_VAL_UNT, 
                                PRODUTO_VAL_VND, 
                                PRODUTO_MARG, 
                                PRODUTO_COMI, 
                                PRODUTO_MOD_ICMS, 
                                PRODUTO_ALIQ_ICMS, 
                                PRODUTO_BC_ICMS, 
                                PRODUTO_RED_ICMS, 
                                PRODUTO_VAL_ICMS, 
                                PRODUTO_VAL_ICMS_DESON, 
                                PRODUTO_MOD_ICMS_ST, 
                                PRODUTO_ALIQ_ICMS_ST, 
                                PRODUTO_BC_ICMS_ST, 
                                PRODUTO_RED_ICMS_ST, 
                                PRODUTO_VAL_ICMS_ST, 
                                PRODUTO_MVA, 
                                PRODUTO_MOD_COFINS, 
                                PRODUTO_ALIQ_COFINS, 
                                PRODUTO_BC_COFINS, 
                                PRODUTO_VAL_COFINS, 
                                PRODUTO_ALIQ_COFINS_ST, 
                                PRODUTO_BC_COFINS_ST, 
                                PRODUTO_VAL_COFINS_ST, 
                                PRODUTO_MOD_PIS, 
                                PRODUTO_ALIQ_PIS, 
                                PRODUTO_BC_PIS, 
                                PRODUTO_VAL_PIS, 
                                PRODUTO_ALIQ_PIS_ST, 
                                PRODUTO_BC_PIS_ST, 
                                PRODUTO_VAL_PIS_ST, 
                                PRODUTO_MOD_IPI, 
                                PRODUTO_ALIQ_IPI, 
                                PRODUTO_BC_IPI, 
                                PRODUTO_VAL_IPI, 
                                PRODUTO_ALIQ_IPI_ST, 
                                PRODUTO_BC_IPI_ST, 
                                PRODUTO_VAL_IPI_ST, 
                                PRODUTO_CLASSE_IPI, 
                                PRODUTO_COD_ENQ_IPI, 
                                PRODUTO_FRETE, 
                                PRODUTO_DESC_2, 
                                PRODUTO_VAL_SEGURO, 
                                PRODUTO_VAL_II, 
                                PRODUTO_OUTRAS_DESPESAS, 
                                PRODUTO_TRIBUTOS, 
                                PRODUTO_ORIGEM, 
                                PRODUTO_COMB, 
                                PRODUTO_LOTE, 
                                PRODUTO_VALIDADE, 
                                PRODUTO_VAL_2, 
                                PRODUTO_VAL_3, 
                                PRODUTO_VAL_4, 
                                PRODUTO_VAL_5, 
                                PRODUTO_INF_ADD, 
                                PRODUTO_LOCAL_IMAGE,
                                vBCUFDest,
                                pFCPUFDest,
                                pICMSUFDest,
                                pICMSInter,
                                pICMSInterPart,
                                vFCPUFDest,
                                vICMSUFDest,
                                vICMSUFRemet,
                                BC_ST_RETIDO,
                                ICMS_ST_RETIDO,
                                QNT_CAIXA
                            );
                        }else{
                            // When the product update fails, this row gets no purchase-item call.
                            STATUS = false;
                        }
                    }else{
                        // A new parent whose pieces set PRODUTO_QNT to zero is still inserted,
                        // with stock 0 and a batch quantity of 0.
                        Integer ID_PRODUTO = SAVE(
                            COMPRA_ID, 
                            PRODUTO_COD, 
                            PRODUTO_BAR, 
                            PRODUTO_DESC, 
                            PRODUTO_GRUPO, 
                            PRODUTO_SUB, 
                            PRODUTO_MARCA, 
                            PRODUTO_MODELO, 
                            PRODUTO_CST_SAIDA, 
                            PRODUTO_CFOP_SAIDA, 
                            PRODUTO_UND, 
                            PRODUTO_NCM, 
                            PRODUTO_CEST, 
                            PRODUTO_QNT, 
                            PRODUTO_VAL_UNT, 
                            PRODUTO_VAL_VND, 
                            PRODUTO_MARG, 
                            PRODUTO_COMI, 
                            PRODUTO_MOD_ICMS_SAIDA,
                            PRODUTO_ALIQ_ICMS_SAIDA, 
                            PRODUTO_BC_ICMS,
                            PRODUTO_RED_ICMS_SAIDA, 
                            PRODUTO_VAL_ICMS, 
                            PRODUTO_VAL_ICMS_DESON,
                            PRODUTO_MOD_ICMS_ST_SAIDA, 
                            PRODUTO_ALIGQ_ICMS_ST_SAIDA,
                            PRODUTO_BC_ICMS_ST, 
                            PRODUTO_RED_ICMS_ST_SAIDA, 
                            PRODUTO_VAL_ICMS_ST, 
                            PRODUTO_MVA_SAIDA, 
                            PRODUTO_MOD_COFINS_SAIDA, 
                            PRODUTO_ALIQ_COFINS_SAIDA, 
                            PRODUTO_BC_COFINS, 
                            PRODUTO_VAL_COFINS, 
                            PRODUTO_ALIQ_COFINS_ST, 
                            PRODUTO_BC_COFINS_ST, 
                            PRODUTO_VAL_COFINS_ST, 
                            PRODUTO_MOD_PIS_SAIDA, 
                            PRODUTO_ALIQ_PIS_SAIDA, 
                            PRODUTO_BC_PIS, 
                            PRODUTO_VAL_PIS, 
                            PRODUTO_ALIQ_PIS_ST, 
                            PRODUTO_BC_PIS_ST, 
                            PRODUTO_VAL_PIS_ST, 
                            PRODUTO_MOD_IPI_SAIDA, 
                            PRODUTO_ALIQ_IPI_SAIDA, 
                            PRODUTO_BC_IPI, 
                            PRODUTO_VAL_IPI, 
                            PRODUTO_ALIQ_IPI_ST, 
                            PRODUTO_BC_IPI_ST, 
                            PRODUTO_VAL_IPI_ST, 
                            PRODUTO_CLASSE_IPI_SAIDA, 
                            PRODUTO_COD_ENQ_IPI_SAIDA, 
                            PRODUTO_FRETE, 
                            PRODUTO_DESC_2, 
                            PRODUTO_VAL_SEGURO, 
                            PRODUTO_VAL_II, 
                            PRODUTO_OUTRAS_DESPESAS, 
                            PRODUTO_TRIBUTOS, 
                            PRODUTO_ORIGEM, 
                            PRODUTO_COMB, 
                            PRODUTO_LOTE, 
                            PRODUTO_VALIDADE, 
                            PRODUTO_VAL_2, 
                            PRODUTO_VAL_3, 
                            PRODUTO_VAL_4, 
                            PRODUTO_VAL_5, 
                            PRODUTO_INF_ADD, 
                            PRODUTO_LOCAL_IMAGE,                                
                            PRODUTO_MP_ID,
                            PRODUTO_MP_QNT,                                
                            PRODUTO_DIAS_VENCIMENTO,   
                            CUSTO_ATUAL,
                            PRODUTO_ATIVO_IMOBILIZADO,
                            PRODUTO_TIPO_PRODUCAO,
                            PRODUTO_UND_SAIDA,
                            QNT_CX,
                            VAL_CX,
                            QNT_PROMO,
                            VAL_PROMO
                        );

                        // SAVE returns 0 when the insert throws or yields no row. The purchase
                        // item is then skipped and STATUS becomes false.
                        if (ID_PRODUTO > 0) {                              
                            
                            // The arguments match the update path except the second one, which
                            // here carries the id just returned by SAVE.
                            STATUS &= CD_Salva_Produtos_Compra.Salvar_Produtos_Compra(
                                COMPRA_ID, 
                                ID_PRODUTO, 
                                null, 
                                PRODUTO_COD, 
                                PRODUTO_BAR, 
                                PRODUTO_DESC, 
                                PRODUTO_GRUPO, 
                                PRODUTO_SUB, 
                                PRODUTO_MARCA, 
                                PRODUTO_MODELO, 
                                PRODUTO_CST, 
                                PRODUTO_CFOP, 
                                PRODUTO_UND, 
                                PRODUTO_NCM, 
                                PRODUTO_CEST, 
                                PRODUTO_QNT_ORIGINAL, 
                                PRODUTO_VAL_UNT, 
                                PRODUTO_VAL_VND, 
                                PRODUTO_MARG, 
                                PRODUTO_COMI, 
                                PRODUTO_MOD_ICMS, 
                                PRODUTO_ALIQ_ICMS, 
                                PRODUTO_BC_ICMS, 
                                PRODUTO_RED_ICMS, 
                                PRODUTO_VAL_ICMS, 
                                PRODUTO_VAL_ICMS_DESON, 
                                PRODUTO_MOD_ICMS_ST, 
                                PRODUTO_ALIQ_ICMS_ST, 
                                PRODUTO_BC_ICMS_ST, 
                                PRODUTO_RED_ICMS_ST, 
                                PRODUTO_VAL_ICMS_ST, 
                                PRODUTO_MVA, 
                                PRODUTO_MOD_COFINS, 
                                PRODUTO_ALIQ_COFINS, 
                                PRODUTO_BC_COFINS, 
                                PRODUTO_VAL_COFINS, 
                                PRODUTO_ALIQ_COFINS_ST, 
                                PRODUTO_BC_COFINS_ST, 
                                PRODUTO_VAL_COFINS_ST, 
                                PRODUTO_MOD_PIS, 
                                PRODUTO_ALIQ_PIS, 
                                PRODUTO_BC_PIS, 
                                PRODUTO_VAL_PIS, 
                                PRODUTO_ALIQ_PIS_ST, 
                                PRODUTO_BC_PIS_ST, 
                                PRODUTO_VAL_PIS_ST, 
                                PRODUTO_MOD_IPI, 
                                PRODUTO_ALIQ_IPI, 
                                PRODUTO_BC_IPI, 
                                PRODUTO_VAL_IPI, 
                                PRODUTO_ALIQ_IPI_ST, 
                                PRODUTO_BC_IPI_ST, 
                                PRODUTO_VAL_IPI_ST, 
                                PRODUTO_CLASSE_IPI, 
                                PRODUTO_COD_ENQ_IPI, 
                                PRODUTO_FRETE, 
                                PRODUTO_DESC_2, 
                                PRODUTO_VAL_SEGURO, 
                                PRODUTO_VAL_II, 
                                PRODUTO_OUTRAS_DESPESAS, 
                                PRODUTO_TRIBUTOS, 
                                PRODUTO_ORIGEM, 
                                PRODUTO_COMB, 
                                PRODUTO_LOTE, 
                                PRODUTO_VALIDADE, 
                                PRODUTO_VAL_2, 
                                PRODUTO_VAL_3, 
                                PRODUTO_VAL_4, 
                                PRODUTO_VAL_5, 
                                PRODUTO_INF_ADD, 
                                PRODUTO_LOCAL_IMAGE,
                                vBCUFDest,
                                pFCPUFDest,
                                pICMSUFDest,
                                pICMSInter,
                                pICMSInterPart,
                                vFCPUFDest,
                                vICMSUFDest,
                                vICMSUFRemet,
                                BC_ST_RETIDO,
                                ICMS_ST_RETIDO,
                                QNT_CAIXA
                            );
                        }else{
                            // A zero id also means no purchase item for this row, although the
                            // product row may already exist when only the batch step failed.
                            STATUS = false;
                        }
                    }                    
            }
            
            // This is reached only after the last row. The shared connection is closed here, so a
            // later call must first assign a new conn.
            conn.close();
            // Clearing the field leaves no closed connection in the static state for the next
            // caller.
            conn = null;
            
        }catch(NumberFormatException | SQLException ex){
            // Prints the stack trace, logs the error text under the COMPRAS module, then shows a
            // dialog. Rows processed before the failing one stay written.
            ex.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_ESTOQUE", ex.toString());
            // The message box has no parent window. After it closes the method returns false.
            IbrOptionpane.Show(null, "Salvar_Produtos_Estoque error : " +ex.toString());            
            // Overrides whatever the earlier rows reported, so the caller sees false.
            STATUS = false;
        }               
        return STATUS;        
    }    
    
    /**
     * Inserts one product row and returns its generated PRODUTO_ID, or 0 on failure. After the
     * insert it records the id and quantity for labels, adds PRODUTOS_CONSUMO_MATERIA rows from
     * the paired lists, and saves a batch through CD_Salva_Produtos_Lotes. A failed batch save
     * sets the result back to 0. SQL, number and image-write errors are logged and shown, not
     * thrown.
     */
    protected static Integer SAVE(
            Integer COMPRA_ID,             
            String PRODUTO_COD,
            String PRODUTO_BAR,
            String PRODUTO_DESC,
            String PRODUTO_GRUPO,
            String PRODUTO_SUB,
            String PRODUTO_MARCA,
            String PRODUTO_MODELO,
            String PRODUTO_CST,
            String PRODUTO_CFOP,
            String PRODUTO_UND,
            String PRODUTO_NCM,
            String PRODUTO_CEST,
            Double PRODUTO_QNT,
            Double PRODUTO_VAL_UNT,
            Double PRODUTO_VAL_VND,
            Double PRODUTO_MARG,
            Double PRODUTO_COMI,
            String PRODUTO_MOD_ICMS,
            String PRODUTO_ALIQ_ICMS,
            Double PRODUTO_BC_ICMS,
            Double PRODUTO_RED_ICMS,
            Double PRODUTO_VAL_ICMS,
            Double PRODUTO_VAL_ICMS_DESON,
            String PRODUTO_MOD_ICMS_ST,
            String PRODUTO_ALIQ_ICMS_ST,
            Double PRODUTO_BC_ICMS_ST,
            Double PRODUTO_RED_ICMS_ST,
            Double PRODUTO_VAL_ICMS_ST,
            Double PRODUTO_MVA,
            String PRODUTO_MOD_COFINS,
            Double PRODUTO_ALIQ_COFINS,
            Double PRODUTO_BC_COFINS,
            Double PRODUTO_VAL_COFINS,
            Double PRODUTO_ALIQ_COFINS_ST,
            Double PRODUTO_BC_COFINS_ST,
            Double PRODUTO_VAL_COFINS_ST,
            String PRODUTO_MOD_PIS,
            Double PRODUTO_ALIQ_PIS,
            Double PRODUTO_BC_PIS,
            Double PRODUTO_VAL_PIS,
            Double PRODUTO_ALIQ_PIS_ST,
            Double PRODUTO_BC_PIS_ST,
            Double PRODUTO_VAL_PIS_ST,
            String PRODUTO_MOD_IPI,
            Double PRODUTO_ALIQ_IPI,
            Double PRODUTO_BC_IPI,
            Double PRODUTO_VAL_IPI,
            Double PRODUTO_ALIQ_IPI_ST,
            Double PRODUTO_BC_IPI_ST,
            Double PRODUTO_VAL_IPI_ST,
            String PRODUTO_CLASSE_IPI,
            String PRODUTO_COD_ENQ_IPI,
            Double PRODUTO_FRETE,
            Double PRODUTO_DESC_2,
            Double PRODUTO_VAL_SEGURO,
            Double PRODUTO_VAL_II,
            Double PRODUTO_OUTRAS_DESPESAS,
            Double PRODUTO_TRIBUTOS,
            String PRODUTO_ORIGEM,
            String PRODUTO_COMB,
            String PRODUTO_LOTE,
            String PRODUTO_VALIDADE,
            Double PRODUTO_VAL_2,
            Double PRODUTO_VAL_3,
            Double PRODUTO_VAL_4,
            Double PRODUTO_VAL_5,
            String PRODUTO_INF_ADD,
            String PRODUTO_LOCAL_IMAGE,
            String PRODUTO_MP_ID,
            String PRODUTO_MP_QNT,
            String PRODUTO_DIAS_VENCIMENTO,
            Double PRODUTO_VAL_UNT_ATUAL,   
            String PRODUTO_ATIVO_IMOBILIZADO,     
            String PRODUTO_TIPO_PRODUCAO,
            String PRODUTO_UND_SAIDA,
            Double QNT_CX,
            Double VAL_CX,
            Double QNT_PROMO,            
            Double VAL_PROMO    
            )
    {
        // Zero doubles as the failure value, which Salvar_Produtos_Estoque tests with ID_PRODUTO >
        // 0.
        Integer ID_PRODUTO = 0;
        
        // The outer try covers the insert, the PRODUTOS_CONSUMO_MATERIA inserts and the batch
        // save. An SQL, number or image-write error in any of these steps lands in the single
        // catch at the end.
        try {        
            // The 50 placeholders follow the column list in order. The returning clause makes the
            // insert produce a one-row result holding the new PRODUTO_ID, which is why
            // executeQuery is used below.
            try (PreparedStatement Pstmt = conn.prepareStatement("insert into PRODUTOS (PRODUTO_CODIGO,PRODUTO_BARRAS,PRODUTO_DESCRICAO,PRODUTO_MARCA,PRODUTO_MODELO,PRODUTO_GRUPO,PRODUTO_SUBGRUPO,PRODUTO_ESTOQUE,PRODUTO_ESTOQUE_MIN,PRODUTO_UND,PRODUTO_NCM,PRODUTO_CEST,PRODUTO_CST,PRODUTO_CFOP,PRODUTO_MVA,PRODUTO_COMISSAO,PRODUTO_VAL_VENDA,PRODUTO_VAL_VENDA_2,PRODUTO_VAL_VENDA_3,PRODUTO_VAL_VENDA_4,PRODUTO_VAL_VENDA_5,PRODUTO_FOTO,PRODUTO_MOD_ICMS,PRODUTO_MOD_ICMSST,PRODUTO_ALIQ_ICMS,PRODUTO_ALIQ_ICMSST,PRODUTO_RED_ICMS,PRODUTO_RED_ICMSST,PRODUTO_MOD_PIS,PRODUTO_ALIQ_PIS,PRODUTO_ALIQ_PISST,PRODUTO_MOD_COFINS,PRODUTO_ALIQ_COFINS,PRODUTO_ALIQ_COFINSST,PRODUTO_MOD_IPI,PRODUTO_ALIQ_IPI,PRODUTO_ALIQ_IPIST,PRODUTO_CLASSE_IPI,PRODUTO_CODIGO_IPI,PRODUTO_INF_ADD,PRODUTO_VENCIMENTO_DIAS,PRODUTO_CUSTO_ATUAL,PRODUTO_ATIVO_IMOBILIZADO,PRODUTO_TIPO_PRODUCAO,PRODUTO_REPLICADO,PRODUTO_QNT_CAIXA,PRODUTO_VAL_CAIXA,PRODUTO_QNT_PROMO,PRODUTO_VAL_PROMO,PRODUTO_MOBILE) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) returning PRODUTO_ID")) {
                // A non-empty exit unit overrides the unit, which is then read with Integer.parseInt
                // at parameter 10. Both must be integer strings. Because the exit unit had its comma
                // replaced by a dot, an input such as 1,5 arrives as 1.5 and throws here.
                if (!PRODUTO_UND_SAIDA.trim().isEmpty()) {
                    // Reassigning the parameter affects only this call; the caller's variable
                    // keeps its value.
                    PRODUTO_UND = PRODUTO_UND_SAIDA;
                }
                
                Pstmt.setString(1, PRODUTO_COD);
                Pstmt.setString(2, PRODUTO_BAR);
                Pstmt.setString(3, PRODUTO_DESC);    
                Pstmt.setString(4, PRODUTO_MARCA);
                Pstmt.setString(5, PRODUTO_MODELO);    
                // Group and subgroup become NULL only when blank. A null cell read as "null", or
                // any other non-integer text, throws NumberFormatException, and SAVE returns 0.
                if (!PRODUTO_GRUPO.trim().isEmpty()) { 
                    Pstmt.setInt(6, Integer.parseInt(PRODUTO_GRUPO));
                }else{
                    Pstmt.setNull(6, Types.INTEGER);
                }            
                if (!PRODUTO_SUB.trim().isEmpty()) {
                    Pstmt.setInt(7, Integer.parseInt(PRODUTO_SUB));       
                }else{
                    Pstmt.setNull(7, Types.INTEGER);
                }            
                // The stock starts at the bought quantity times the box quantity: 3 × 12 = 36 with
                // an exit unit, or 3 × 1.0 = 3 without one.
                Pstmt.setDouble(8, (PRODUTO_QNT * QNT_CX));   
                // A new product always starts with a minimum stock of 0.
                Pstmt.setDouble(9, 0.0);
                Pstmt.setInt(10, Integer.parseInt(PRODUTO_UND));
                Pstmt.setString(11, PRODUTO_NCM);
                Pstmt.setString(12, PRODUTO_CEST);
                // A CST shorter than three characters after trimming is stored as NULL. A longer
                // one is turned into an id by CD_Salva_Produtos_Retorna_CST_ID.
                if (PRODUTO_CST.trim().length() >= 3){                
                    Pstmt.setInt(13, CD_Salva_Produtos_Retorna_CST_ID.RETURN_CST_ID(PRODUTO_CST));                
                }else{
                    Pstmt.setNull(13, Types.INTEGER);                 
                }
                // A CFOP needs at least four characters to be looked up; shorter values are stored
                // as NULL.
                if (PRODUTO_CFOP.trim().length() >= 4){
                    Pstmt.setInt(14, CD_Salva_Produtos_Retorna_CFOP_ID.RETURN_CFOP_ID(PRODUTO_CFOP));                
                }else{
                    Pstmt.setNull(14, Types.INTEGER);     
                }
                Pstmt.setDouble(15, PRODUTO_MVA);
                Pstmt.setDouble(16, PRODUTO_COMI);
                Pstmt.setDouble(17, PRODUTO_VAL_VND);
                Pstmt.setDouble(18, PRODUTO_VAL_2);
                Pstmt.setDouble(19, PRODUTO_VAL_3);
                Pstmt.setDouble(20, PRODUTO_VAL_4);
                Pstmt.setDouble(21, PRODUTO_VAL_5);
                
                // The "null" test catches a null cell that String.valueOf turned into text in the
                // caller.
                if (null == PRODUTO_LOCAL_IMAGE || PRODUTO_LOCAL_IMAGE.equals("null") || PRODUTO_LOCAL_IMAGE.trim().isEmpty()) {
                    Pstmt.setNull(22, Types.BLOB);
                }else{         
                    // The image is drawn from its full source size onto a fixed 225 × 180 RGB
                    // canvas. A 900 × 600 picture is squeezed to that size rather than cropped,
                    // and transparency is lost because the canvas has no alpha channel.
                    BufferedImage resizedImage = new BufferedImage(225, 180, BufferedImage.TYPE_INT_RGB);
                    // ImageIcon loads the file from the given path. Its width and height set the
                    // source rectangle passed to drawImage.
                    ImageIcon sua_imagem = new ImageIcon(PRODUTO_LOCAL_IMAGE);
                    resizedImage.getGraphics().drawImage(sua_imagem.getImage(), 0, 0, 225, 180, 0, 0, sua_imagem.getIconWidth(), sua_imagem.getIconHeight(), null);
                    
                    // The Blob is created on the shared connection and filled with PNG bytes
                    // before it is bound. An IOException from ImageIO.write is caught at the end
                    // of SAVE.
                    Blob blob = conn.createBlob();
                    try (OutputStream out = blob.setBinaryStream(1)) {
                        ImageIO.write(resizedImage, "png", out);
                    }
                    
                    Pstmt.setBlob(22, blob);
                    
                }
                                
                // A mode is stored only when it parses to a positive integer: "" or "0" gives
                // NULL, "2" gives 2, and non-numeric text throws. The length check runs first, so
                // parseInt never receives an empty string.
                if (PRODUTO_MOD_ICMS.trim().length() >= 1 && Integer.parseInt(PRODUTO_MOD_ICMS) > 0) {
                    Pstmt.setInt(23, Integer.parseInt(PRODUTO_MOD_ICMS));
                }else{
                    Pstmt.setNull(23, Types.INTEGER);
                }
                
                // The ICMS ST mode follows the same positive-integer rule.
                if (PRODUTO_MOD_ICMS_ST.trim().length() >= 1 && Integer.parseInt(PRODUTO_MOD_ICMS_ST) > 0) {
                    Pstmt.setInt(24, Integer.parseInt(PRODUTO_MOD_ICMS_ST));
                }else{
                    Pstmt.setNull(24, Types.INTEGER);
                }
                
                
                // The exit ICMS rate is stored as its integer value plus one, so "0" becomes 1 and
                // "3" becomes 4. It must be a whole number; "" or "17,5" throws and no product is
                // inserted.
                Pstmt.setInt(25, Integer.parseInt(PRODUTO_ALIQ_ICMS) + 1);
                // The ICMS ST exit rate follows the same plus-one rule.
                Pstmt.setInt(26, Integer.parseInt(PRODUTO_ALIQ_ICMS_ST) + 1);
                Pstmt.setDouble(27, PRODUTO_RED_ICMS);
                Pstmt.setDouble(28, PRODUTO_RED_ICMS_ST);
                // The PIS, COFINS and IPI modes below use the same rule: positive integers are
                // stored, while blank or zero becomes NULL.
                if (PRODUTO_MOD_PIS.trim().length() >= 1 && Integer.parseInt(PRODUTO_MOD_PIS) > 0) {
                    Pstmt.setInt(29, Integer.parseInt(PRODUTO_MOD_PIS));
                }else{
                    Pstmt.setNull(29, Types.INTEGER);
                }
                Pstmt.setDouble(30, PRODUTO_ALIQ_PIS);
                Pstmt.setDouble(31, PRODUTO_ALIQ_PIS_ST);
                if (PRODUTO_MOD_COFINS.trim().length() >= 1 && Integer.parseInt(PRODUTO_MOD_COFINS) > 0) {
                    Pstmt.setInt(32, Integer.parseInt(PRODUTO_MOD_COFINS));
                }else{
                    Pstmt.setNull(32, Types.INTEGER);
                }
                Pstmt.setDouble(33, PRODUTO_ALIQ_COFINS);
                Pstmt.setDouble(34, PRODUTO_ALIQ_COFINS_ST);
                if (PRODUTO_MOD_IPI.trim().length() >= 1 && Integer.parseInt(PRODUTO_MOD_IPI) > 0) {
                    Pstmt.setInt(35, Integer.parseInt(PRODUTO_MOD_IPI));
                }else{
                    Pstmt.setNull(35, Types.INTEGER);
                }
                Pstmt.setDouble(36, PRODUTO_ALIQ_IPI);
                Pstmt.setDouble(37, PRODUTO_ALIQ_IPI_ST);
                Pstmt.setString(38, PRODUTO_CLASSE_IPI);
                Pstmt.setString(39, PRODUTO_COD_ENQ_IPI);            
                Pstmt.setString(40, PRODUTO_INF_ADD);
                
                // A blank day count is replaced with "0" so the parse below succeeds. Any other
                // non-integer text still throws.
                if(PRODUTO_DIAS_VENCIMENTO.trim().isEmpty()){
                    PRODUTO_DIAS_VENCIMENTO = "0";
                }
                
                // For example, "30" stores 30, while "30d" throws and no product is inserted.
                Pstmt.setInt(41, Integer.parseInt(PRODUTO_DIAS_VENCIMENTO));
                
                // With a positive box value, the current cost takes VAL_CX; with 0 or a negative
                // value, it takes the unit cost.
                if (VAL_CX > 0) {
                    Pstmt.setDouble(42, VAL_CX);
                }else{
                    Pstmt.setDouble(42, PRODUTO_VAL_UNT_ATUAL);
                }
                
                Pstmt.setString(43, PRODUTO_ATIVO_IMOBILIZADO);
                Pstmt.setString(44, PRODUTO_TIPO_PRODUCAO);            
                // PRODUTO_REPLICADO always starts as NULL for products inserted here.
                Pstmt.setNull(45, Types.CHAR);
                
                // QNT_CX is 1.0 unless the row had an exit unit, and pieces always pass 1.0.
                Pstmt.setDouble(46, QNT_CX);                        
                
                // This mirrors parameter 42. A unit cost of 60 with VAL_CX 5 gives a current cost
                // of 5 and a box value of 60. VAL_CX 0 gives a current cost of 60 and a box value
                // of 0.
                if (VAL_CX > 0) {
                    Pstmt.setDouble(47, PRODUTO_VAL_UNT_ATUAL);
                }else{
                    Pstmt.setDouble(47, VAL_CX);
                }
                
                Pstmt.setDouble(48, QNT_PROMO);
                Pstmt.setDouble(49, VAL_PROMO);
                // PRODUTO_MOBILE is always "S" for products inserted here. UPDATE does not set
                // this column.
                Pstmt.setString(50, "S");
                // rs is not opened with try-with-resources. It is closed together with Pstmt when
                // the enclosing try block ends.
                ResultSet rs = Pstmt.executeQuery();
                
                if(rs.next()){
                    // The two label lists are parallel, so an id and its quantity share the same
                    // index. The quantity is PRODUTO_QNT cast to int and not multiplied by QNT_CX:
                    // 3 boxes of 12 add 3, and 2.9 adds 2.
                    ID_PRODUTO = rs.getInt(1);
                    double Quantidade = PRODUTO_QNT;
                    Class_Variaveis_Compras.List_Produtos_Etiquetas.add(ID_PRODUTO);
                    Class_Variaveis_Compras.List_Produtos_Qnt_Etiquetas.add((int) Quantidade);
                }
            }
                                                        
            // Runs only after a successful insert and when the id list is non-blank. If a
            // statement here throws, the catch below still returns the id already set, and the
            // batch step is skipped.
            if (ID_PRODUTO > 0 && !PRODUTO_MP_ID.trim().isEmpty()  ) {
                try (PreparedStatement Pstmt1 = conn.prepareStatement("insert into PRODUTOS_CONSUMO_MATERIA(PRODUTO_CONS_MAT_PROD, PRODUTO_CONS_MAT_MP, PRODUTO_CONS_MAT_QNT) values(?,?,?)")) {
                    // Both lists are split on " <> " and paired by position. Ids "12 <> 15" with
                    // quantities "2 <> 0,5" insert (new id, 12, 2.0) and (new id, 15, 0.5). The
                    // quantity list needs an entry at every index the id list has.
                    String ID [] = PRODUTO_MP_ID.split(" <> ");
                    String QNT [] = PRODUTO_MP_QNT.split(" <> ");
                    for (int i = 0; i < ID.length; i++) {
                        // A blank id entry is skipped along with the quantity at the same
                        // position.
                        if(!ID[i].trim().isEmpty()){
                            Pstmt1.setInt(1, ID_PRODUTO);
                            Pstmt1.setInt(2, Integer.parseInt(ID[i].trim()));
                            Pstmt1.setDouble(3, Double.parseDouble(QNT[i].trim().replace(",", ".")));
                            // The statement is reused, running once per entry with new parameters
                            // each time.
                            Pstmt1.execute();
                        }
                        
                    }
                }
            }
            //SALVA LOTE DO PRODUTO
            if(ID_PRODUTO > 0 && !CD_Salva_Produtos_Lotes.Save_Lote(ID_PRODUTO, COMPRA_ID, PRODUTO_LOTE, PRODUTO_VALIDADE, PRODUTO_QNT * QNT_CX)){
                // A failed batch save reports the whole insert as failed, even though the product
                // row and its PRODUTOS_CONSUMO_MATERIA rows are already written. The batch
                // quantity is the stocked amount, quantity times box quantity.
                ID_PRODUTO = 0;
            }
        }catch(SQLException | NumberFormatException | IOException ex){
            // Logged under the same module and class tag as the other methods. The dialog is
            // shown, and then the current ID_PRODUTO is returned.
            Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_ESTOQUE", ex.toString());
            IbrOptionpane.Show(null, "Save error : " +ex.toString());
            ex.printStackTrace();
        }
        return ID_PRODUTO;        
    }
    
    /**
     * Overwrites the product whose code equals PRODUTO_COD and adds the bought quantity, scaled by
     * QNT_CX, to its current stock. Returns true once the statement runs, or false when an SQL or
     * number error is caught. It does not set the photo, minimum stock, PRODUTO_ATIVO_IMOBILIZADO
     * or PRODUTO_MOBILE, and it writes no batch or PRODUTOS_CONSUMO_MATERIA rows.
     */
    private static boolean UPDATE(
            Integer COMPRA_ID,            
            String PRODUTO_COD,
            String PRODUTO_BAR,
            String PRODUTO_DESC,
            String PRODUTO_GRUPO,
            String PRODUTO_SUB,
            String PRODUTO_MARCA,
            String PRODUTO_MODELO,
            String PRODUTO_CST,
            String PRODUTO_CFOP,
            String PRODUTO_UND,
            String PRODUTO_NCM,
            String PRODUTO_CEST,
            Double PRODUTO_QNT,
            Double PRODUTO_VAL_UNT,
            Double PRODUTO_VAL_VND,
            Double PRODUTO_MARG,
            Double PRODUTO_COMI,
            String PRODUTO_MOD_ICMS,
            String PRODUTO_ALIQ_ICMS,
            Double PRODUTO_BC_ICMS,
            Double PRODUTO_RED_ICMS,
            Double PRODUTO_VAL_ICMS,
            Double PRODUTO_VAL_ICMS_DESON,
            String PRODUTO_MOD_ICMS_ST,
            String PRODUTO_ALIQ_ICMS_ST,
            Double PRODUTO_BC_ICMS_ST,
            Double PRODUTO_RED_ICMS_ST,
            Double PRODUTO_VAL_ICMS_ST,
            Double PRODUTO_MVA,
            String PRODUTO_MOD_COFINS,
            Double PRODUTO_ALIQ_COFINS,
            Double PRODUTO_BC_COFINS,
            Double PRODUTO_VAL_COFINS,
            Double PRODUTO_ALIQ_COFINS_ST,
            Double PRODUTO_BC_COFINS_ST,
            Double PRODUTO_VAL_COFINS_ST,
            String PRODUTO_MOD_PIS,
            Double PRODUTO_ALIQ_PIS,
            Double PRODUTO_BC_PIS,
            Double PRODUTO_VAL_PIS,
            Double PRODUTO_ALIQ_PIS_ST,
            Double PRODUTO_BC_PIS_ST,
            Double PRODUTO_VAL_PIS_ST,
            String PRODUTO_MOD_IPI,
            Double PRODUTO_ALIQ_IPI,
            Double PRODUTO_BC_IPI,
            Double PRODUTO_VAL_IPI,
            Double PRODUTO_ALIQ_IPI_ST,
            Double PRODUTO_BC_IPI_ST,
            Double PRODUTO_VAL_IPI_ST,
            String PRODUTO_CLASSE_IPI,
            String PRODUTO_COD_ENQ_IPI,
            Double PRODUTO_FRETE,
            Double PRODUTO_DESC_2,
            Double PRODUTO_VAL_SEGURO,
            Double PRODUTO_VAL_II,
            Double PRODUTO_OUTRAS_DESPESAS,
            Double PRODUTO_TRIBUTOS,
            String PRODUTO_ORIGEM,
            String PRODUTO_COMB,
            String PRODUTO_LOTE,
            String PRODUTO_VALIDADE,
            Double PRODUTO_VAL_2,
            Double PRODUTO_VAL_3,
            Double PRODUTO_VAL_4,
            Double PRODUTO_VAL_5,
            String PRODUTO_INF_ADD,
            String PRODUTO_LOCAL_IMAGE,
            String PRODUTO_DIAS_VENCIMENTO,
            Double PRODUTO_VAL_UNT_ATUAL,
            String PRODUTO_TIPO_PRODUCAO,
            String PRODUTO_UND_SAIDA,
            Double QNT_CX,
            Double VAL_CX,
            Double QNT_PROMO,
            Double VAL_PROMO
    ) {
        // Stays false unless executeUpdate returns without throwing.
        boolean STATUS = false;
        
        // The stock read and the CST and CFOP lookups run inside this try. SQL or number errors
        // they raise also end in the catch below.
        try {                
           
            // The code appears in the SET list and in the WHERE clause with the same value, so a
            // product's code never changes here. Every row sharing that code is updated, all with
            // one computed stock value.
            try (PreparedStatement Pstmt = conn.prepareStatement("update PRODUTOS set PRODUTO_ESTOQUE=?, PRODUTO_CODIGO=?, PRODUTO_BARRAS=?, PRODUTO_DESCRICAO=?, PRODUTO_MARCA=?, PRODUTO_MODELO=?, PRODUTO_GRUPO=?, PRODUTO_SUBGRUPO=?, PRODUTO_UND=?, PRODUTO_NCM=?, PRODUTO_CEST=?, PRODUTO_CST=?, PRODUTO_CFOP=?, PRODUTO_MVA=?, PRODUTO_COMISSAO=?, PRODUTO_VAL_VENDA=?, PRODUTO_VAL_VENDA_2=?, PRODUTO_VAL_VENDA_3=?, PRODUTO_VAL_VENDA_4=?, PRODUTO_VAL_VENDA_5=?, PRODUTO_MOD_ICMS=?, PRODUTO_MOD_ICMSST=?, PRODUTO_RED_ICMS=?, PRODUTO_RED_ICMSST=?, PRODUTO_MOD_PIS=?, PRODUTO_ALIQ_PIS=?, PRODUTO_ALIQ_PISST=?, PRODUTO_MOD_COFINS=?, PRODUTO_ALIQ_COFINS=?, PRODUTO_ALIQ_COFINSST=?, PRODUTO_MOD_IPI=?, PRODUTO_ALIQ_IPI=?, PRODUTO_ALIQ_IPIST=?, PRODUTO_CLASSE_IPI=?, PRODUTO_CODIGO_IPI=?, PRODUTO_INF_ADD=?, PRODUTO_VENCIMENTO_DIAS=?, PRODUTO_CUSTO_ATUAL=?, PRODUTO_ALIQ_ICMS=?, PRODUTO_ALIQ_ICMSST=?, PRODUTO_TIPO_PRODUCAO=?, PRODUTO_REPLICADO=?, PRODUTO_QNT_CAIXA=?, PRODUTO_VAL_CAIXA=?, PRODUTO_QNT_PROMO=?, PRODUTO_VAL_PROMO=? where PRODUTO_CODIGO=?")) {
                // As in SAVE, a non-blank exit unit replaces the unit for this call only.
                if (!PRODUTO_UND_SAIDA.trim().isEmpty()) {
                    PRODUTO_UND = PRODUTO_UND_SAIDA;
                }
                
                
                // The new stock is the current stock from CD_Salva_Produtos_Get_Estoque plus
                // quantity × box quantity, read while binding, before the statement runs. For
                // example, stock 10 with 3 bought and a box of 12 gives 10 + 36 = 46. When split
                // pieces set PRODUTO_QNT to zero, the stock is written back unchanged.
                Pstmt.setDouble(1, (CD_Salva_Produtos_Get_Estoque.RETURN_ESTOQUE(PRODUTO_COD) + (PRODUTO_QNT * QNT_CX)));
                Pstmt.setString(2, PRODUTO_COD);
                Pstmt.setString(3, PRODUTO_BAR);
                Pstmt.setString(4, PRODUTO_DESC);    
                Pstmt.setString(5, PRODUTO_MARCA);
                Pstmt.setString(6, PRODUTO_MODELO);    
                // Group and subgroup follow the same rule as in SAVE: NULL when blank, otherwise
                // an integer parse.
                if (!PRODUTO_GRUPO.trim().isEmpty()) { 
                    Pstmt.setInt(7, Integer.parseInt(PRODUTO_GRUPO));
                }else{
                    Pstmt.setNull(7, Types.INTEGER);
                }            
                if (!PRODUTO_SUB.trim().isEmpty()) {
                    Pstmt.setInt(8, Integer.parseInt(PRODUTO_SUB));       
                }else{
                    Pstmt.setNull(8, Types.INTEGER);
                }            
                // Same rule as in SAVE: the unit, or the exit unit when it replaced the unit, must be
                // an integer string.
                Pstmt.setInt(9, Integer.parseInt(PRODUTO_UND));
                Pstmt.setString(10, PRODUTO_NCM);
                Pstmt.setString(11, PRODUTO_CEST);
                // Placeholder numbers differ from SAVE because the SET list has its own order.
                // Match each index to the SQL text above when editing.
                if (PRODUTO_CST.trim().length() >= 3){
                    Pstmt.setInt(12, CD_Salva_Produtos_Retorna_CST_ID.RETURN_CST_ID(PRODUTO_CST));                
                }else{
                    Pstmt.setNull(12, Types.INTEGER);     
                }
                if (PRODUTO_CFOP.trim().length() >= 4){
                    Pstmt.setInt(13, CD_Salva_Produtos_Retorna_CFOP_ID.RETURN_CFOP_ID(PRODUTO_CFOP));                
                }else{
                    Pstmt.setNull(13, Types.INTEGER);     
                }
                // The values from PRODUTO_MVA through PRODUTO_VAL_VENDA_5 are overwritten with
                // this row's values each time the product appears in a purchase.
                Pstmt.setDouble(14, PRODUTO_MVA);
                Pstmt.setDouble(15, PRODUTO_COMI);
                Pstmt.setDouble(16, PRODUTO_VAL_VND);
                Pstmt.setDouble(17, PRODUTO_VAL_2);
                Pstmt.setDouble(18, PRODUTO_VAL_3);
                Pstmt.setDouble(19, PRODUTO_VAL_4);
                Pstmt.setDouble(20, PRODUTO_VAL_5);
                // Modes follow the same positive-integer rule as in SAVE: "0" or blank gives NULL.
                if (PRODUTO_MOD_ICMS.trim().length() >= 1 && Integer.parseInt(PRODUTO_MOD_ICMS) > 0) {
                    Pstmt.setInt(21, Integer.parseInt(PRODUTO_MOD_ICMS));
                }else{
                    Pstmt.setNull(21, Types.INTEGER);
                }

                if (PRODUTO_MOD_ICMS_ST.trim().length() >= 1 && Integer.parseInt(PRODUTO_MOD_ICMS_ST) > 0) {
                    Pstmt.setInt(22, Integer.parseInt(PRODUTO_MOD_ICMS_ST));
                }else{
                    Pstmt.setNull(22, Types.INTEGER);
                }

                Pstmt.setDouble(23, PRODUTO_RED_ICMS);
                Pstmt.setDouble(24, PRODUTO_RED_ICMS_ST);
                if (PRODUTO_MOD_PIS.trim().length() >= 1 && Integer.parseInt(PRODUTO_MOD_PIS) > 0) {
                    Pstmt.setInt(25, Integer.parseInt(PRODUTO_MOD_PIS));
                }else{
                    Pstmt.setNull(25, Types.INTEGER);
                }
                Pstmt.setDouble(26, PRODUTO_ALIQ_PIS);
                Pstmt.setDouble(27, PRODUTO_ALIQ_PIS_ST);
                if (PRODUTO_MOD_COFINS.trim().length() >= 1 && Integer.parseInt(PRODUTO_MOD_COFINS) > 0) {
                    Pstmt.setInt(28, Integer.parseInt(PRODUTO_MOD_COFINS));
                }else{
                    Pstmt.setNull(28, Types.INTEGER);
                }
                Pstmt.setDouble(29, PRODUTO_ALIQ_COFINS);
                Pstmt.setDouble(30, PRODUTO_ALIQ_COFINS_ST);
                if (PRODUTO_MOD_IPI.trim().length() >= 1 && Integer.parseInt(PRODUTO_MOD_IPI) > 0) {
                    Pstmt.setInt(31, Integer.parseInt(PRODUTO_MOD_IPI));
                }else{
                    Pstmt.setNull(31, Types.INTEGER);
                }
                Pstmt.setDouble(32, PRODUTO_ALIQ_IPI);
                Pstmt.setDouble(33, PRODUTO_ALIQ_IPI_ST);
                Pstmt.setString(34, PRODUTO_CLASSE_IPI);
                Pstmt.setString(35, PRODUTO_COD_ENQ_IPI);            
                Pstmt.setString(36, PRODUTO_INF_ADD);

                if(PRODUTO_DIAS_VENCIMENTO.trim().isEmpty()){
                    PRODUTO_DIAS_VENCIMENTO = "0";
                }

                Pstmt.setInt(37, Integer.parseInt(PRODUTO_DIAS_VENCIMENTO));
                
                // Same cost rule as in SAVE: VAL_CX when it is positive, otherwise the unit cost.
                if (VAL_CX > 0) {
                    Pstmt.setDouble(38, VAL_CX);
                }else{
                    Pstmt.setDouble(38, PRODUTO_VAL_UNT_ATUAL);
                }

                // The rates are bound near the end here, unlike in SAVE, but keep the same
                // plus-one rule: "0" is stored as 1.
                Pstmt.setInt(39, Integer.parseInt(PRODUTO_ALIQ_ICMS) + 1);
                Pstmt.setInt(40, Integer.parseInt(PRODUTO_ALIQ_ICMS_ST) + 1);

                Pstmt.setString(41, PRODUTO_TIPO_PRODUCAO);            
                // PRODUTO_REPLICADO is reset to NULL on every update.
                Pstmt.setNull(42, Types.CHAR);
                
                Pstmt.setDouble(43, QNT_CX);                        
                
                // Same swap as in SAVE: a positive VAL_CX puts the unit cost in the box value;
                // otherwise VAL_CX itself is stored.
                if (VAL_CX > 0) {
                    Pstmt.setDouble(44, PRODUTO_VAL_UNT_ATUAL);
                }else{
                    Pstmt.setDouble(44, VAL_CX);
                }
                
                Pstmt.setDouble(45, QNT_PROMO);
                Pstmt.setDouble(46, VAL_PROMO);
                // Parameter 47 fills the WHERE clause and selects the rows to change.
                Pstmt.setString(47, PRODUTO_COD);
                Pstmt.executeUpdate(); 

                // STATUS becomes true for any affected-row count, including zero.
                STATUS = true; 
            }                      
        }catch(SQLException | NumberFormatException ex){
            // Logged and shown like SAVE's errors, then false is returned. For a parent row, the
            // caller then skips the purchase-item call.
            Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_ESTOQUE", ex.toString());
            IbrOptionpane.Show(null, "Update error : " +ex.toString());
            ex.printStackTrace();
        }                      
        return STATUS;        
    }
    
    /**
     * Returns true when at least one product row has this exact code. Any exception is logged,
     * shown and turned into false, including one caused by a null or closed connection. The caller
     * reads false as "not found" and inserts the product.
     */
    private static boolean ProductExists(String PRODUTO_COD) {
        boolean STATUS = false;
        
        try {
            // Only whether a row exists matters; the selected id is never read.
            try (PreparedStatement Pstmt = conn.prepareStatement("select produto_id from produtos where produto_codigo=?")) {
                Pstmt.setString(1, PRODUTO_COD);
                try (ResultSet rs = Pstmt.executeQuery()) {
                    // rs.next() is true for one or more matches, so a duplicated code still counts
                    // as existing.
                    STATUS = rs.next();
                }
            }
        }catch(Exception ex){
            Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_ESTOQUE", ex.toString());
            IbrOptionpane.Show(null, "ProductExists error : " +ex.toString());
            ex.printStackTrace();
        }
        return STATUS;
    }
}
