/*
 * Inserts one purchased item as a row of COMPRAS_PRODUTOS, using the shared connection
 * CD_Salva_Compra.conn. The caller passes every field, and the 68 placeholders are bound in column
 * order. Before binding, a missing product id is looked up by product code through ID, the numeric
 * unit id is turned into its abbreviation through UN, and CST and CFOP codes are turned into table
 * ids by the helper classes. UN and ID open their own connection from
 * CD_Conexoes_Externas.GetConnectionFB rather than using the shared one. Failures are logged
 * through Class_Save_Erros, shown in a dialog and reported as a false return.
 */
package compras;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import personalizados.IbrOptionpane;

public class CD_Salva_Produtos_Compra {
        
    /**
     * Returns true only once the insert has executed. Only SQLException and NumberFormatException
     * are caught, and they give false; any other exception propagates to the caller. Several
     * arguments are unboxed or dereferenced directly (origem, cst, cfop, unidade, the mod_*
     * strings and the Double values), so the caller is expected to fill them all.
     */
    protected static boolean Salvar_Produtos_Compra(Integer ID_COMPRA,
        Integer PRODUTO_ID,
        Integer ID_PRODUTO_MP,
        String codigo,
        String barras,
        String descricao,
        String grupo,
        String subgrupo,
        String marca,
        String modelo,
        String cst,
        String cfop,
        String unidade,
        String ncm,
        String cest,
        Double quantidade,
        Double custo_unitario,
        Double valor_venda,
        Double margem_lucro,
        Double comissao,
        String mod_icms,
        Double aliq_icms,
        Double bc_icms,
        Double reducao_icms,
        Double valor_icms,
        Double valor_icms_deson,
        String mod_icms_st,
        Double aliq_icms_st,
        Double bc_icms_st,
        Double reducao_icms_st,
        Double valor_icms_st,
        Double valor_mva,
        String mod_cofins,
        Double aliq_cofins,
        Double bc_cofins,
        Double valor_cofins,
        Double aliq_cofins_st,
        Double bc_cofins_st,
        Double valor_cofins_st,
        String mod_pis,
        Double aliq_pis,
        Double bc_pis,
        Double valor_pis,
        Double aliq_pis_st,
        Double bc_pis_st,
        Double valor_pis_st,
        String mod_ipi,
        Double aliq_ipi,
        Double bc_ipi,
        Double valor_ipi,
        Double aliq_ipi_st,
        Double bc_ipi_st,
        Double valor_ipi_st,
        String classe_ipi,
        String codigo_enq_ipi,
        Double valor_frete,
        Double valor_desconto,
        Double valor_seguro,
        Double valor_ii,
        Double valor_outras_desp,
        Double valor_tributos,
        String origem,
        String codigo_comb,
        String numero_lote,
        String data_vencimento,
        Double valor_venda_2,
        Double valor_venda_3,
        Double valor_venda_4,
        Double valor_venda_5,
        String inf_add,
        String local_image,
        Double vBCUFDest,
        Double pFCPUFDest, 
        Double pICMSUFDest, 
        Double pICMSInter, 
        Double pICMSInterPart, 
        Double vFCPUFDest, 
        Double vICMSUFDest, 
        Double vICMSUFRemet,
        Double bc_st_retido,
        Double icms_st_retido,
        Double qnt_caixa){
        boolean info=false;
        // Each set call pre-increments index, so the first bind uses position 1 and each later one
        // uses the next position. The order of the set calls must match the column list exactly.
        // Adding a column needs a placeholder and a set call at the same position, or every later
        // value shifts by one.
        int index=0;
        // CD_Salva_Compra.conn must already be open. The try-with-resources closes only the
        // statement and leaves the shared connection open for the caller's other steps.
        try(PreparedStatement Pstmt = CD_Salva_Compra.conn.prepareStatement("insert into COMPRAS_PRODUTOS "
            + "(COMPRA_ID,"
            + "COMPRA_ID_PRODUTO,"
            + "COMPRA_ID_PRODUTO_MP,"
            + "COMPRA_PROD_CODIGO,"
            + "COMPRA_PROD_COD_COMB,"
            + "COMPRA_PROD_DESCR,"
            + "COMPRA_PROD_NCM,"
            + "COMPRA_PROD_CEST,"
            + "COMPRA_PROD_ORIGEM,"
            + "COMPRA_PROD_CST,"
            + "COMPRA_PROD_CFOP,"
            + "COMPRA_PROD_V_UNI,"
            + "COMPRA_PROD_QNT,"
            + "COMPRA_PROD_V_TOT,"
            + "COMPRA_PROD_MVA,"
            + "COMPRA_PROD_UND,"
            + "COMPRA_PROD_MOD_ICMS,"
            + "COMPRA_PROD_MOD_ICMSST,"
            + "COMPRA_PROD_ALIQ_ICMS,"
            + "COMPRA_PROD_ALIQ_ICMSST,"
            + "COMPRA_PROD_RED_ICMS,"
            + "COMPRA_PROD_BC_ICMS,"
            + "COMPRA_PROD_VAL_ICMS,"
            + "COMPRA_PROD_VAL_ICMS_DESON,"
            + "COMPRA_PROD_RED_ICMSST,"
            + "COMPRA_PROD_BC_ICMSST,"
            + "COMPRA_PROD_VAL_ICMSST,"
            + "COMPRA_PROD_MOD_PIS,"
            + "COMPRA_PROD_ALIQ_PIS,"
            + "COMPRA_PROD_BC_PIS,"
            + "COMPRA_PROD_VAL_PIS,"
            + "COMPRA_PROD_ALIQ_PISST,"
            + "COMPRA_PROD_BC_PISST,"
            + "COMPRA_PROD_VAL_PISST,"
            + "COMPRA_PROD_MOD_COFINS,"
            + "COMPRA_PROD_ALIQ_COFINS,"
            + "COMPRA_PROD_BC_COFINS,"
            + "COMPRA_PROD_VAL_COFINS,"
            + "COMPRA_PROD_ALIQ_COFINSST,"
            + "COMPRA_PROD_BC_COFINSST,"
            + "COMPRA_PROD_VAL_COFINSST,"
            + "COMPRA_PROD_MOD_IPI,"
            + "COMPRA_PROD_ALIQ_IPI,"
            + "COMPRA_PROD_BC_IPI,"
            + "COMPRA_PROD_VAL_IPI,"
            + "COMPRA_PROD_ALIQ_IPIST,"
            + "COMPRA_PROD_BC_IPIST,"
            + "COMPRA_PROD_VAL_IPIST,"
            + "COMPRA_PROD_CLASSE_IPI,"
            + "COMPRA_PROD_CODIGO_IPI,"
            + "COMPRA_PROD_VAL_FRETE,"
            + "COMPRA_PROD_VAL_SEGURO,"
            + "COMPRA_PROD_VAL_DESCONTO,"
            + "COMPRA_PROD_VAL_II,"
            + "COMPRA_PROD_VAL_OUTROS,"
            + "COMPRA_PROD_VAL_TRIBUTOS,"
            + "COMPRA_PROD_INF_ADD,"            
            + "COMPRA_PROD_OUF_BC,"
            + "COMPRA_PROD_OUF_PERC_POBRE,"
            + "COMPRA_PROD_OUF_VAL_POBRE,"
            + "COMPRA_PROD_OUF_PERC_PART,"
            + "COMPRA_PROD_OUF_ALIQ_INTEREST,"
            + "COMPRA_PROD_OUF_VAL_DEST,"
            + "COMPRA_PROD_OUF_ALIQ_INTERNA,"
            + "COMPRA_PROD_OUF_VAL_ORIGEM,"
            + "COMPRA_BC_ST_RET,"
            + "COMPRA_ICMS_ST_RET,"
            + "COMPRA_QNT_CAIXA"
            + ") values("
            + "?,"//01 COMPRA_ID,
            + "?,"//02 COMPRA_ID_PRODUTO,
            + "?,"//03 COMPRA_ID_PRODUTO_MP,
            + "?,"//04 COMPRA_PROD_CODIGO,
            + "?,"//05 COMPRA_PROD_COD_COMB,
            + "?,"//06 COMPRA_PROD_DESCR,
            + "?,"//07 COMPRA_PROD_NCM,
            + "?,"//08 COMPRA_PROD_CEST,
            + "?,"//09 COMPRA_PROD_ORIGEM,
            + "?,"//10 COMPRA_PROD_CST,
            + "?,"//11 COMPRA_PROD_CFOP,
            + "?,"//12 COMPRA_PROD_V_UNI,
            + "?,"//13 COMPRA_PROD_QNT,
            + "?,"//14 COMPRA_PROD_V_TOT,
            + "?,"//15 COMPRA_PROD_MVA,
            + "?,"//16 COMPRA_PROD_UND,
            + "?,"//17 COMPRA_PROD_MOD_ICMS,
            + "?,"//18 COMPRA_PROD_MOD_ICMSST,
            + "?,"//19 COMPRA_PROD_ALIQ_ICMS,
            + "?,"//20 COMPRA_PROD_ALIQ_ICMSST,                    
            + "?,"//21 COMPRA_PROD_RED_ICMS,
            + "?,"//22 COMPRA_PROD_BC_ICMS,
            + "?,"//23 COMPRA_PROD_VAL_ICMS,
            + "?,"//24 COMPRA_PROD_VAL_ICMS_DESON,
            + "?,"//25 COMPRA_PROD_RED_ICMSST,
            + "?,"//26 COMPRA_PROD_BC_ICMSST,
            + "?,"//27 COMPRA_PROD_VAL_ICMSST,                    
            + "?,"//28 COMPRA_PROD_MOD_PIS,
            + "?,"//29 COMPRA_PROD_ALIQ_PIS,
            + "?,"//30 COMPRA_PROD_BC_PIS,
            + "?,"//31 COMPRA_PROD_VAL_PIS,
            + "?,"//32 COMPRA_PROD_ALIQ_PISST,
            + "?,"//33 COMPRA_PROD_BC_PISST,
            + "?,"//34 COMPRA_PROD_VAL_PISST,                    
            + "?,"//35 COMPRA_PROD_MOD_COFINS,
            + "?,"//36 COMPRA_PROD_ALIQ_COFINS,
            + "?,"//37 COMPRA_PROD_BC_COFINS,
            + "?,"//38 COMPRA_PROD_VAL_COFINS,
            + "?,"//39 COMPRA_PROD_ALIQ_COFINSST,
            + "?,"//40 COMPRA_PROD_BC_COFINSST,
            + "?,"//41 COMPRA_PROD_VAL_COFINSST,                    
            + "?,"//42 COMPRA_PROD_MOD_IPI,
            + "?,"//43 COMPRA_PROD_ALIQ_IPI,
            + "?,"//44 COMPRA_PROD_BC_IPI,
            + "?,"//45 COMPRA_PROD_VAL_IPI,
            + "?,"//46 COMPRA_PROD_ALIQ_IPIST,
            + "?,"//47 COMPRA_PROD_BC_IPIST,
            + "?,"//48 COMPRA_PROD_VAL_IPIST,                    
            + "?,"//49 COMPRA_PROD_CLASSE_IPI,                    
            + "?,"//50 COMPRA_PROD_CODIGO_IPI,
            + "?,"//51 COMPRA_PROD_VAL_FRETE,
            + "?,"//52 COMPRA_PROD_VAL_SEGURO,
            + "?,"//53 COMPRA_PROD_VAL_DESCONTO,
            + "?,"//54 COMPRA_PROD_VAL_II,
            + "?,"//55 COMPRA_PROD_VAL_OUTROS,
            + "?,"//56 COMPRA_PROD_VAL_TRIBUTOS,
            + "?,"//57 COMPRA_PROD_INF_ADD,
            + "?,"//58 COMPRA_PROD_OUF_BC,
            + "?,"//59 COMPRA_PROD_OUF_PERC_POBRE,
            + "?,"//60 COMPRA_PROD_OUF_VAL_POBRE,
            + "?,"//61 COMPRA_PROD_OUF_PERC_PART,
            + "?,"//62 COMPRA_PROD_OUF_ALIQ_INTEREST,
            + "?,"//63 COMPRA_PROD_OUF_VAL_DEST,
            + "?,"//64 COMPRA_PROD_OUF_ALIQ_INTERNA,
            + "?,"//65 COMPRA_PROD_OUF_VAL_ORIGEM,  
            + "?,"//66 COMPRA_BC_ST_RET,
            + "?,"//67 COMPRA_ICMS_ST_RET, 
            + "?"//68 COMPRA_QNT_CAIXA                    
            + ")");){
            // When the caller has no product id, it is resolved from the product code. If no
            // product matches, or the lookup fails, it stays null and is bound as SQL NULL just
            // below.
            if(PRODUTO_ID==null){
                PRODUTO_ID=ID(codigo);
            }
            Pstmt.setInt(++index, ID_COMPRA);
            if(PRODUTO_ID!=null){
                Pstmt.setInt(++index, PRODUTO_ID);
            }else{
                Pstmt.setNull(++index, java.sql.Types.INTEGER);
            }
            if(ID_PRODUTO_MP!=null){
                Pstmt.setInt(++index, ID_PRODUTO_MP);
            }else{
                Pstmt.setNull(++index, java.sql.Types.INTEGER);
            }            
            Pstmt.setString(++index, codigo);
            Pstmt.setString(++index, codigo_comb);
            Pstmt.setString(++index, descricao);
            Pstmt.setString(++index, ncm);
            Pstmt.setString(++index, cest);
            // Only the first character of origem is parsed. For example, "2 - something" stores 2.
            // A non-digit first character throws NumberFormatException, which aborts the insert
            // through the catch below.
            Pstmt.setInt(++index, Integer.parseInt(origem.substring(0,1)));
            // The CST id is looked up only when the code has at least three digits once non-digits
            // are removed. For example, "0.60" gives "060", three digits, so it is looked up,
            // while "60" is stored as NULL. The original unstripped string is what gets passed to
            // the lookup.
            if(cst.replaceAll("[^0-9]", "").trim().length()>=3){
                Pstmt.setInt(++index, CD_Salva_Produtos_Retorna_CST_ID.RETURN_CST_ID(cst));
            }else{
                Pstmt.setNull(++index, java.sql.Types.INTEGER);
            }
            // The same rule applies with four digits for CFOP: "5.102" gives "5102" and is looked
            // up. The lookup receives the unstripped string and compares only its first four
            // characters. When no CFOP row matches, it returns 0, so 0 is stored rather than NULL.
            if(cfop.replaceAll("[^0-9]", "").trim().length()>=4){
                Pstmt.setInt(++index, CD_Salva_Produtos_Retorna_CFOP_ID.RETURN_CFOP_ID(cfop));
            }else{
                Pstmt.setNull(++index, java.sql.Types.INTEGER);
            }
            Pstmt.setDouble(++index, custo_unitario);
            Pstmt.setDouble(++index, quantidade);
            // The line total is computed here without rounding. For example, unit cost 2.5 times
            // quantity 4 stores 10.0.
            Pstmt.setDouble(++index, custo_unitario*quantidade);
            Pstmt.setDouble(++index, valor_mva);
            // unidade carries the numeric id of a PRODUTOS_UNIDADES row. It is parsed, replaced by
            // the abbreviation that UN reads, then upper-cased and trimmed. A non-numeric unidade
            // throws NumberFormatException and the row is not inserted.
            Pstmt.setString(++index, UN(Integer.parseInt(unidade)).toUpperCase().trim());            
            // A modality is stored only when the string contains a digit and parses to a positive
            // integer. "3" stores 3, while "0" or a string with no digits stores NULL. Because of
            // the && short-circuit, parseInt runs only after the digit check passes. It parses the
            // raw string, though, so text that mixes digits with other characters throws
            // NumberFormatException. The ICMS-ST, PIS, COFINS and IPI modalities below follow the
            // same rule.
            if(mod_icms.replaceAll("[^0-9]", "").trim().length()>=1&&Integer.parseInt(mod_icms)>0){
                Pstmt.setInt(++index, Integer.parseInt(mod_icms));
            }else{
                Pstmt.setNull(++index, java.sql.Types.INTEGER);
            } 
            if(mod_icms_st.replaceAll("[^0-9]", "").trim().length()>=1&&Integer.parseInt(mod_icms_st)>0){
                Pstmt.setInt(++index, Integer.parseInt(mod_icms_st));
            }else{
                Pstmt.setNull(++index, java.sql.Types.INTEGER);
            }
            // The ICMS values are bound in the column order: both rates, then reduction, base,
            // value, relieved value, and the three ST fields.
            Pstmt.setDouble(++index, aliq_icms);
            Pstmt.setDouble(++index, aliq_icms_st);                        
            Pstmt.setDouble(++index, reducao_icms);
            Pstmt.setDouble(++index, bc_icms);
            Pstmt.setDouble(++index, valor_icms);
            Pstmt.setDouble(++index, valor_icms_deson);  
            Pstmt.setDouble(++index, reducao_icms_st);
            Pstmt.setDouble(++index, bc_icms_st);            
            Pstmt.setDouble(++index, valor_icms_st);            
            if(mod_pis.replaceAll("[^0-9]", "").trim().length()>=1&&Integer.parseInt(mod_pis)>0){
                Pstmt.setInt(++index, Integer.parseInt(mod_pis));
            }else{
                Pstmt.setNull(++index, java.sql.Types.INTEGER);
            }
            Pstmt.setDouble(++index, aliq_pis);
            Pstmt.setDouble(++index, bc_pis);                        
            Pstmt.setDouble(++index, valor_pis);
            Pstmt.setDouble(++index, aliq_pis_st);  
            Pstmt.setDouble(++index, bc_pis_st);
            Pstmt.setDouble(++index, valor_pis_st);           
            if(mod_cofins.replaceAll("[^0-9]", "").trim().length()>=1&&Integer.parseInt(mod_cofins)>0){
                Pstmt.setInt(++index, Integer.parseInt(mod_cofins));
            }else{
                Pstmt.setNull(++index, java.sql.Types.INTEGER);
            }
            Pstmt.setDouble(++index, aliq_cofins);
            Pstmt.setDouble(++index, bc_cofins);                        
            Pstmt.setDouble(++index, valor_cofins);
            Pstmt.setDouble(++index, aliq_cofins_st);  
            Pstmt.setDouble(++index, bc_cofins_st);
            Pstmt.setDouble(++index, valor_cofins_st);            
            if(mod_ipi.replaceAll("[^0-9]", "").trim().length()>=1&&Integer.parseInt(mod_ipi)>0){
                Pstmt.setInt(++index, Integer.parseInt(mod_ipi));
            }else{
                Pstmt.setNull(++index, java.sql.Types.INTEGER);
            }
            Pstmt.setDouble(++index, aliq_ipi);
            Pstmt.setDouble(++index, bc_ipi);                        
            Pstmt.setDouble(++index, valor_ipi);
            Pstmt.setDouble(++index, aliq_ipi_st);  
            Pstmt.setDouble(++index, bc_ipi_st);
            Pstmt.setDouble(++index, valor_ipi_st);            
            // classe_ipi and codigo_enq_ipi are stored as given, with no parsing or validation.
            Pstmt.setString(++index, classe_ipi);
            Pstmt.setString(++index, codigo_enq_ipi);
            // The freight, insurance and discount values follow the column list, which puts
            // insurance before discount even though the method parameters list discount first.
            Pstmt.setDouble(++index, valor_frete);
            Pstmt.setDouble(++index, valor_seguro);
            Pstmt.setDouble(++index, valor_desconto);
            Pstmt.setDouble(++index, valor_ii);            
            Pstmt.setDouble(++index, valor_outras_desp);    
            Pstmt.setDouble(++index, valor_tributos);    
            Pstmt.setString(++index, inf_add);

            // The interstate fields are bound in column order, which differs from the order of the
            // method parameters. Reordering these lines to match the signature would store values
            // in the wrong columns.
            Pstmt.setDouble(++index, vBCUFDest);//COMPRA_PROD_OUF_BC
            Pstmt.setDouble(++index, pFCPUFDest);//COMPRA_PROD_OUF_PERC_POBRE
            Pstmt.setDouble(++index, vFCPUFDest);//COMPRA_PROD_OUF_VAL_POBRE
            Pstmt.setDouble(++index, pICMSInterPart);//COMPRA_PROD_OUF_PERC_PART
            Pstmt.setDouble(++index, pICMSUFDest);//COMPRA_PROD_OUF_ALIQ_INTEREST
            Pstmt.setDouble(++index, vICMSUFDest);//COMPRA_PROD_OUF_VAL_DEST
            Pstmt.setDouble(++index, pICMSInter);//COMPRA_PROD_OUF_ALIQ_INTERNA
            Pstmt.setDouble(++index, vICMSUFRemet);//COMPRA_PROD_OUF_VAL_ORIGEM
            Pstmt.setDouble(++index, bc_st_retido);
            Pstmt.setDouble(++index, icms_st_retido);
            // qnt_caixa is the last of the 68 placeholders. Any value bound after it would exceed
            // the parameter count.
            Pstmt.setDouble(++index, qnt_caixa);
      
            Pstmt.execute();    
            // info becomes true only after execute returns without throwing. Every earlier failure
            // leaves it false.
            info = true;
        }catch(SQLException | NumberFormatException e){
            // The error is printed, saved under the module and class tags, and shown in a dialog
            // with no parent window. It is not rethrown, so the caller sees only the false return.
            e.printStackTrace();
            analise_dados.Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_COMPRA", e.toString());
            IbrOptionpane.Show(null, "Salvar_Produtos_Compra error : "+e.toString());
        }
        return info;    
    }

    /**
     * Reads the abbreviation for a unit id on a separate connection, which closes on return. The
     * id is concatenated into the SQL text as a quoted literal rather than bound as a parameter.
     * If no row matches, or an SQLException occurs, UN keeps its initial value and the error is
     * only logged and shown. The caller therefore goes on with the insert.
     */
    private static String UN(Integer id){
        String UN="";
        try(Connection conn = CD_Conexoes_Externas.GetConnectionFB();
                PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_UN_SIGLA from PRODUTOS_UNIDADES where "
                + "PRODUTO_UN_ID='"+id+"'");
                ResultSet rs = Pstmt.executeQuery();){
            // Only the first matching row is read.
            if(rs.next()){
                UN=rs.getString(1);
            }
        }catch(SQLException e){
            e.printStackTrace();
            analise_dados.Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_COMPRA", e.toString());
            IbrOptionpane.Show(null, "UN error : "+e.toString());
        }
        return UN;        
    }
    
    /**
     * Resolves a product code to its PRODUTO_ID on a separate connection. The result is null when
     * no product matches or when the query fails. If the first matching row holds SQL NULL, getInt
     * yields 0, not null.
     */
    private static Integer ID(String codigo){
        Integer id=null;
        try(Connection conn = CD_Conexoes_Externas.GetConnectionFB();
                PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_ID from PRODUTOS where "
                + "PRODUTO_CODIGO=?");){
            Pstmt.setString(1, codigo);
            try(ResultSet rs = Pstmt.executeQuery();){
                if(rs.next()){
                    id=rs.getInt(1);
                }
            }
        }catch(SQLException e){
            e.printStackTrace();
            analise_dados.Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_COMPRA", e.toString());
            IbrOptionpane.Show(null, "ID error : "+e.toString());
        }
        return id;        
    }        
}
