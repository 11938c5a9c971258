/*
 * Cancels a stored purchase. It copies the purchase header into COMPRAS_CANCELADAS, reverses the
 * stock the purchase had added, and then removes its payables, lots, account entries and product
 * rows, detaching its fractional rows. Busca_Dados_Compra drives the flow and opens the static
 * connection that every helper except Busca_Id_Canc uses, so those helpers work only while that
 * connection is open. Each step runs only if the one before returned true. Helpers log their own
 * errors through Class_Save_Erros, show a dialog, and return false or a default. Stock is reversed
 * by reading the current value, subtracting in Java, and writing the result back.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import personalizados.IbrOptionpane;

import variaveis.Class_Variaveis_Compras;

public class Class_Salva_Compra_Cancelada {
	
    /**
     * Assigned a new connection on each call of Busca_Dados_Compra and closed at the end of that
     * method. Calling the public stock methods on their own needs it already open: a null or
     * closed connection sends them into their catch, and they return false.
     */
    public static Connection conn;
	
	/**
	 * Returns true only when the chain reaches the final delete of COMPRAS. motivo is passed
	 * through to the copied cancellation row.
	 */
	protected static boolean Busca_Dados_Compra(String compra_id, String motivo) {
		// info holds the result of the latest step and gates the next one.
		boolean info = false;
		// local_estoque and materia_prima live outside the select block so the stock pass can read
		// them. If the select finds no row, they keep 0 and "". Because "" is not "N",
		// Busca_Estoque then takes the raw-material branch.
		Integer local_estoque = 0;
		String materia_prima = "";
		 
		try {
			conn = Class_Conexao.GetConnection();
			String fornecedor;
            String forma_pag;
            String mod_frete;
            String tipo_emissao;
            String fin_emissao;
            Timestamp data_doc;
            String natureza_oper;
            String numero_doc;
            String serie_doc;
            String modelo_doc;
            String chave_acesso;
            String protocolo_aut;
            Double bc_icms;
            Double valor_icms;
            Double valor_icms_deson;
            Double bc_icms_st;
            Double valor_icms_st;
            Double valor_produtos;
            Double valor_frete;
            Double valor_seguro;
            Double valor_desconto;
            Double valor_ii;
            Double valor_ipi;
            Double valor_pis;
            Double valor_cofins;
            Double valor_outros;
            Double valor_nota;
            Double valor_tributos;
            String inf_add;
			// Integer.parseInt runs before any delete. A value such as "12a" therefore throws
			// NumberFormatException, is caught below, and nothing is removed. If the payables
			// delete fails, no other table is touched.
			if(Remove_Contas_Pagar(Integer.parseInt(compra_id))) {
                // A lot delete that matches no rows still sets info to true.
                String sql = "delete from PRODUTOS_LOTES where PRODUTO_LOTE_COMPRA='"+compra_id+"'";
            	try(PreparedStatement pstmt_lotes = conn.prepareStatement(sql);) {
                        pstmt_lotes.executeUpdate();
                        info = true;
                }
				if(info) {
                	try(PreparedStatement pstmt_select = conn.prepareStatement("select * from COMPRAS where COMPRA_ID='"+compra_id+"'");
                		ResultSet res = pstmt_select.executeQuery();) {
	                    // Only the first matching row is copied. When none matches, info stays
	                    // true from the lot delete and the flow goes on without inserting a
	                    // cancellation row.
	                    if(res.next()) {
	                        fornecedor = res.getString("COMPRA_FORNECEDOR");
	                        local_estoque = res.getInt("COMPRA_LOCAL_ESTOQUE");
	                        forma_pag = res.getString("COMPRA_FORMA_PAG");
	                        mod_frete = res.getString("COMPRA_MOD_FRETE");
	                        tipo_emissao = res.getString("COMPRA_TIPO_EMISSAO");
	                        fin_emissao = res.getString("COMPRA_FINALIDADE_EMISSAO");
	                        data_doc = res.getTimestamp("COMPRA_DATA_DOC");
	                        natureza_oper = res.getString("COMPRA_NAT_OPER");
	                        numero_doc = res.getString("COMPRA_NUMERO_DOC");
	                        serie_doc = res.getString("COMPRA_SERIE_DOC");
	                        modelo_doc = res.getString("COMPRA_MODELO_DOC");
	                        chave_acesso = res.getString("COMPRA_CHAVE_ACESSO");
	                        protocolo_aut = res.getString("COMPRA_PROTOCOLO_AUT");
	                        bc_icms = res.getDouble("COMPRA_BC_ICMS");
	                        valor_icms = res.getDouble("COMPRA_VALOR_ICMS");
	                        valor_icms_deson = res.getDouble("COMPRA_VALOR_ICMS_DESON");
	                        bc_icms_st = res.getDouble("COMPRA_BC_ICMSST");
	                        valor_icms_st = res.getDouble("COMPRA_VALOR_ICMSST");
	                        valor_produtos = res.getDouble("COMPRA_VALOR_PRODUTOS");
	                        valor_frete = res.getDouble("COMPRA_VALOR_FRETE");
	                        valor_seguro = res.getDouble("COMPRA_VALOR_SEGURO");
	                        valor_desconto = res.getDouble("COMPRA_VALOR_DESCONTO");
	                        valor_ii = res.getDouble("COMPRA_VALOR_II");
	                        valor_ipi = res.getDouble("COMPRA_VALOR_IPI");
	                        valor_pis = res.getDouble("COMPRA_VALOR_PIS");
	                        valor_cofins = res.getDouble("COMPRA_VALOR_COFINS");
	                        valor_outros = res.getDouble("COMPRA_VALOR_OUTROS");
	                        valor_nota = res.getDouble("COMPRA_VALOR_NOTA");
	                        valor_tributos = res.getDouble("COMPRA_VALOR_TRIBUTOS");
	                        inf_add = res.getString("COMPRA_INF_ADD");
	                        // This value picks the stock table Busca_Estoque updates. A NULL
	                        // column makes its equals call throw, which Busca_Estoque catches and
	                        // turns into false.
	                        materia_prima = res.getString("COMPRA_MATERIA_PRIMA");
	                        // The copy is made before any stock or row change. If it fails, info
	                        // turns false and nothing further is done.
	                        if(!Salvar_Compra_Cancelada(motivo,fornecedor, local_estoque, forma_pag, mod_frete, tipo_emissao, fin_emissao, data_doc, natureza_oper, numero_doc, serie_doc, modelo_doc, chave_acesso, protocolo_aut, bc_icms, valor_icms, valor_icms_deson, bc_icms_st, valor_icms_st, valor_produtos, valor_frete, valor_seguro, valor_desconto, valor_ii, valor_ipi, valor_pis, valor_cofins, valor_outros, valor_nota, valor_tributos, inf_add)) {
	                            info = false;
	                        }
	                    }
                	}
                    if(info) {
                        // Both stock passes read COMPRAS_PRODUTOS and COMPRAS_PROD_FRACIONADOS by
                        // COMPRA_ID_FRAC, so they must run before those rows are deleted or
                        // detached below. A failed stock pass leaves the result false.
                        info = false;
                        if(Busca_Estoque(compra_id, local_estoque, materia_prima)) {
                        	if(Busca_Estoque_Fracionado(compra_id)) {
                        		// Fractional rows are kept rather than deleted. They receive the
                        		// value from Busca_Id_Canc, and COMPRA_ID_FRAC is set to NULL, so
                        		// queries by this purchase id no longer find them.
                        		try(PreparedStatement pstmt_update = conn.prepareStatement("update COMPRAS_PROD_FRACIONADOS set COMPRA_FRAC_ID_CANC=?, COMPRA_ID_FRAC=? where COMPRA_ID_FRAC='"+compra_id+"'");) {
        							// Busca_Id_Canc queries over its own connection. It returns 0
        							// when COMPRAS_CANCELADAS is empty, and 0 is then what gets
        							// stored.
        							pstmt_update.setInt(1, Busca_Id_Canc());
        							pstmt_update.setNull(2, Types.INTEGER);
        							pstmt_update.executeUpdate();
        	                        info = true;
        						}
	                            // Each delete below sets info on success. A failing statement
	                            // throws SQLException to the outer catch, which returns false and
	                            // skips the deletes after it.
	                            try(PreparedStatement pstmt = conn.prepareStatement("delete from PLANO_CONTAS_LANCAMENTOS where PLANO_C_LANC_ID_COMPRA='"+compra_id+"'");) {
									pstmt.executeUpdate();
									info = true;
								}
	                            try(PreparedStatement pstmt = conn.prepareStatement("delete from COMPRAS_PRODUTOS where COMPRA_ID='"+compra_id+"'");) {
									pstmt.executeUpdate();
									info = true;
								}
	                            // The purchase row goes last, so if an earlier delete throws, the
	                            // COMPRAS row is still present.
	                            try(PreparedStatement pstmt = conn.prepareStatement("delete from COMPRAS where COMPRA_ID='"+compra_id+"'");) {
									pstmt.executeUpdate();
									info = true;
								}
                        	}
                        }
                    }
                }
            }
            conn.close();
            
		} catch (NumberFormatException | SQLException e) {
			e.printStackTrace();
			Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_COMPRA_CANCELADA", e.toString());
			IbrOptionpane.Show(null, "Busca_Dados_Compra error :"+e.toString());
			info = false;
		}
        return info;
	}
		
	/**
	 * Inserts one row with 32 bound values. Returns true once execute completes, and false on any
	 * SQL or parse error.
	 */
	private static boolean Salvar_Compra_Cancelada(String motivo, String fornecedor, Integer local_estoque, String forma_pag, String mod_frete,
			String tipo_emissao, String fin_emissao, Timestamp data_doc, String natureza_oper, String numero_doc, String serie_doc,
			String modelo_doc, String chave_acesso, String protocolo_aut, Double bc_icms, Double valor_icms, Double valor_icms_deson,
			Double bc_icms_st, Double valor_icms_st, Double valor_produtos, Double valor_frete, Double valor_seguro, Double valor_desconto,
			Double valor_ii, Double valor_ipi, Double valor_pis, Double valor_cofins, Double valor_outros, Double valor_nota,
			Double valor_tributos, String inf_add) {
            boolean info = false;
            try (PreparedStatement pstmt = conn.prepareStatement("insert into COMPRAS_CANCELADAS(COMPRA_CANC_FORNECEDOR,"
	                    + "COMPRA_CANC_LOCAL_ESTOQUE,COMPRA_CANC_FORMA_PAG,COMPRA_CANC_MOD_FRETE,COMPRA_CANC_TIPO_EMISSAO,"
	                    + "COMPRA_CANC_FINALIDADE_EMISSAO,COMPRA_CANC_DATA_DOC,COMPRA_CANC_NAT_OPER,COMPRA_CANC_NUMERO_DOC,"
	                    + "COMPRA_CANC_SERIE_DOC,COMPRA_CANC_MODELO_DOC,COMPRA_CANC_CHAVE_ACESSO,COMPRA_CANC_PROTOCOLO_AUT,"
	                    + "COMPRA_CANC_BC_ICMS,COMPRA_CANC_VALOR_ICMS,COMPRA_CANC_VALOR_ICMS_DESON,COMPRA_CANC_BC_ICMSST,"
	                    + "COMPRA_CANC_VALOR_ICMSST,COMPRA_CANC_VALOR_PRODUTOS,COMPRA_CANC_VALOR_FRETE,COMPRA_CANC_VALOR_SEGURO,"
	                    + "COMPRA_CANC_VALOR_DESCONTO,COMPRA_CANC_VALOR_II,COMPRA_CANC_VALOR_IPI,"
	                    + "COMPRA_CANC_VALOR_PIS,COMPRA_CANC_VALOR_COFINS,COMPRA_CANC_VALOR_OUTROS,COMPRA_CANC_VALOR_NOTA,"
	                    + "COMPRA_CANC_VALOR_TRIBUTOS,COMPRA_CANC_INF_ADD,COMPRA_CANC_MOTIVO,COMPRA_CANC_USER)"
	                    + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");) {
					// Optional integer codes become NULL when the text is null or holds no digit,
					// so "abc" gives NULL and "7" gives 7. Text like "7a" does contain a digit, so
					// parseInt throws NumberFormatException and the method returns false.
					if(fornecedor != null && fornecedor.replaceAll("[^0-9]", "").length() > 0) {
						pstmt.setInt(1, Integer.parseInt(fornecedor));}
					else {
						pstmt.setNull(1, Types.INTEGER);
					}
	                // local_estoque comes from getInt, so a NULL column arrives here as 0, not
	                // null.
	                pstmt.setInt(2, local_estoque);
	                // forma_pag and tipo_emissao have no null check. A null or non-numeric value
	                // throws NumberFormatException, which is caught below, and the method returns
	                // false.
	                pstmt.setInt(3, Integer.parseInt(forma_pag));
					if(mod_frete != null && mod_frete.replaceAll("[^0-9]", "").length() > 0) {
						pstmt.setInt(4, Integer.parseInt(mod_frete));}
					else {
						pstmt.setNull(4, Types.INTEGER);
					}
	                pstmt.setInt(5, Integer.parseInt(tipo_emissao));
					if(fin_emissao != null && fin_emissao.replaceAll("[^0-9]", "").length() > 0) {
						pstmt.setInt(6, Integer.parseInt(fin_emissao));}
					else {
						pstmt.setNull(6, Types.INTEGER);
					}					
					// A NULL document date is bound as SQL NULL rather than passed to
					// setTimestamp.
					if(data_doc != null) {
						pstmt.setTimestamp(7, data_doc);
					}
					else {
						pstmt.setNull(7, Types.TIMESTAMP);
					}
					pstmt.setString(8, natureza_oper);
					pstmt.setString(9, numero_doc);
					pstmt.setString(10, serie_doc);
					pstmt.setString(11, modelo_doc);
					pstmt.setString(12, chave_acesso);
					pstmt.setString(13, protocolo_aut);
					// These Doubles come from getDouble, which reads a NULL column as 0. They are
					// never null in this flow, so a NULL tax amount is stored as 0.0.
					pstmt.setDouble(14, bc_icms);
					pstmt.setDouble(15, valor_icms);
					pstmt.setDouble(16, valor_icms_deson);
					pstmt.setDouble(17, bc_icms_st);
					pstmt.setDouble(18, valor_icms_st);
					pstmt.setDouble(19, valor_produtos);
					pstmt.setDouble(20, valor_frete);
					pstmt.setDouble(21, valor_seguro);
					pstmt.setDouble(22, valor_desconto);
	                pstmt.setDouble(23, valor_ii);
	                pstmt.setDouble(24, valor_ipi);
                    pstmt.setDouble(25, valor_pis);
                    pstmt.setDouble(26, valor_cofins);
	                pstmt.setDouble(27, valor_outros);
	                pstmt.setDouble(28, valor_nota);
	                pstmt.setDouble(29, valor_tributos);
	                pstmt.setString(30, inf_add);
	                pstmt.setString(31, motivo);
	                // The user id is read from Class_Variaveis_Compras.USER_ID at the moment of
	                // insert.
	                pstmt.setInt(32, Class_Variaveis_Compras.USER_ID);
	                pstmt.execute();
					info = true;
        	} catch(SQLException | NumberFormatException e) {
        		Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_COMPRA_CANCELADA", e.toString());
        		IbrOptionpane.Show(null, "Salvar_Compra_Cancelada error :"+e.toString());
            }
        return info;
    }
    
    // Reverts stock for each purchased product not covered by a fractional entry; stops at the first failed update or error
    public static boolean Busca_Estoque(String compra_id, Integer local_estoque, String materia_prima) {
        // Starts true, so a purchase with no product rows returns true.
        boolean info = true;
        Integer produto_id;
        Double quantidade;
        Double estoque_geral;
        Integer produto_id_mp;
		// HOLD_CURSORS_OVER_COMMIT keeps this cursor open if a commit occurs on the shared
		// connection while the loop issues its updates.
		try (PreparedStatement pstmt = conn.prepareStatement("select COMPRA_ID_PRODUTO, COMPRA_PROD_QNT, COMPRA_ID_PRODUTO_MP, COMPRA_QNT_CAIXA from COMPRAS_PRODUTOS where COMPRA_ID=?",
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);) {
			pstmt.setString(1, compra_id);
			try (ResultSet rs = pstmt.executeQuery();) {
			while (rs.next()) {
				// A product is skipped when a COMPRAS_PROD_FRACIONADOS row for this purchase names
				// it in COMPRA_FRAC_ID_PROD_INIC. The fractional rows for such products are
				// reversed by Busca_Estoque_Fracionado.
				try(PreparedStatement pstmtFrac = conn.prepareStatement("select COMPRA_ID_FRAC from COMPRAS_PROD_FRACIONADOS where COMPRA_ID_FRAC=? and COMPRA_FRAC_ID_PROD_INIC='"+rs.getInt(1)+"'",
	                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);) {
					pstmtFrac.setString(1, compra_id);
					try (ResultSet rsf = pstmtFrac.executeQuery();) {
					if(!rsf.next()) {
						produto_id= rs.getInt(1);
						quantidade = rs.getDouble(2);
						produto_id_mp = rs.getInt(3);
						// A positive box quantity multiplies the amount: 3 boxes of 12 subtract
						// 36. Zero or NULL (read as 0) leaves the amount at 3.
						if(rs.getDouble(4) > 0) {
							quantidade = quantidade * rs.getDouble(4);
						}
						// "N" updates PRODUTOS by COMPRA_ID_PRODUTO. Any other value, including
						// "", updates PRODUTOS_MAT_PRIMA by COMPRA_ID_PRODUTO_MP. Example: stock
						// 50 minus 36 writes 14.
						if(materia_prima.equals("N")) {
							estoque_geral = RETURN_ESTOQUE_GERAL(produto_id)-quantidade;
							// break leaves the while loop only. Products updated before the
							// failure keep their new stock.
							if(!Update_Estoque(produto_id,estoque_geral)) {
								info = false;
								break;
							}
						}
						else {
							estoque_geral = RETURN_ESTOQUE_GERAL_MATERIA_PRIMA(produto_id_mp)-quantidade;
							if(!Update_Materia_Prima(produto_id_mp,estoque_geral)) {
								info = false;
								break;
							}
						}
					}
					}
				}
            }
			}
        }catch (Exception e) {
        	Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_Salva_Compra_Cancelada", e.toString());
            IbrOptionpane.Show(null, "Busca_Estoque error :"+e.toString()); 
            info = false;
        }
        return info;
    }
	
    /**
     * Subtracts each fractional row's quantity from PRODUTOS stock for this purchase, and stops at
     * the first failed update or error.
     */
    public static boolean Busca_Estoque_Fracionado(String compra_id) {
        // Starts true, so a purchase without fractional rows returns true.
        boolean info = true;
        Integer produto_id;
        Double quantidade;
        Double estoque_geral;
        try (PreparedStatement pstmtFrac = conn.prepareStatement("select COMPRA_FRAC_ID_PROD, COMPRA_FRAC_PROD_QNT from COMPRAS_PROD_FRACIONADOS where COMPRA_ID_FRAC=?",
	                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);) {
			pstmtFrac.setString(1, compra_id);
			try (ResultSet rs = pstmtFrac.executeQuery();) {
			while (rs.next()) {
				// The stored quantity is used without any box multiplication. Example: stock 10.5
				// minus 2.5 writes 8.0 to PRODUTOS.
				produto_id= rs.getInt(1);
				quantidade = rs.getDouble(2);
				estoque_geral = RETURN_ESTOQUE_GERAL(produto_id)-quantidade;
				if(!Update_Estoque(produto_id,estoque_geral)) {
					info = false;
					break;
				}
			}
			}
		} catch (Exception e) {
				e.printStackTrace();
			Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_COMPRA_CANCELADA", e.toString());
            IbrOptionpane.Show(null, "Busca_Estoque_Fracionado error :"+e.toString());
            info = false;
		}
        return info;
    }
	
	/**
	 * Returns PRODUTO_ESTOQUE for the id, or 0.0 when no row matches or the query throws. Callers
	 * subtract from this value, so a missing product gives 0.0 - 4 = -4.0.
	 */
	private static Double RETURN_ESTOQUE_GERAL(Integer produto_id) {
        Double estoque_geral = 0.0;
		try(PreparedStatement pstmt = conn.prepareStatement("select PRODUTO_ESTOQUE from PRODUTOS where PRODUTO_ID='"+produto_id+"'");
			ResultSet rs = pstmt.executeQuery();){
			if(rs.next()) {
				estoque_geral = rs.getDouble(1);
			}
		} catch (Exception e) {
			Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_COMPRA_CANCELADA", e.toString());
            IbrOptionpane.Show(null, "RETURN_ESTOQUE_GERAL error :"+e.toString());
		}
        return estoque_geral;
    }
	/**
	 * Same lookup against PRODUTOS_MAT_PRIMA by raw-material id, with the same 0.0 default.
	 */
	private static Double RETURN_ESTOQUE_GERAL_MATERIA_PRIMA(Integer produto_id) {
        Double estoque_geral = 0.0;
		try(PreparedStatement pstmt = conn.prepareStatement("select PRODUTO_MP_ESTOQUE from PRODUTOS_MAT_PRIMA where PRODUTO_MP_ID='"+produto_id+"'");
			ResultSet rs = pstmt.executeQuery();){
			if(rs.next()) {
				estoque_geral = rs.getDouble(1);
			}
		} catch (Exception e) {
			Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_COMPRA_CANCELADA", e.toString());
            IbrOptionpane.Show(null, "RETURN_ESTOQUE_GERAL_MATERIA_PRIMA error :"+e.toString());
		}
        return estoque_geral;
    }
    
    /**
     * Writes the absolute stock value, not a difference. Returns false only when the statement
     * throws; an id that matches no row still returns true.
     */
    private static boolean Update_Estoque(Integer produto_id, Double estoque_geral) {
        boolean info = true;
		try(PreparedStatement pstmt_update = conn.prepareStatement("update PRODUTOS set PRODUTO_ESTOQUE=? where PRODUTO_ID='"+produto_id+"'");) {
				pstmt_update.setDouble(1, estoque_geral);
				pstmt_update.executeUpdate();
				info = true;
		} catch (Exception e) {
			Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_COMPRA_CANCELADA", e.toString());
            IbrOptionpane.Show(null, "Update_Estoque error :"+e.toString());
			info = false;
		}
        return info;
    }	
	
	/**
	 * Same absolute write for PRODUTOS_MAT_PRIMA. It fails only on an exception, and an unmatched
	 * id still returns true.
	 */
	private static boolean Update_Materia_Prima(Integer produto_id, Double estoque_geral) {
        boolean info = true;
		try(PreparedStatement pstmt = conn.prepareStatement("update PRODUTOS_MAT_PRIMA set PRODUTO_MP_ESTOQUE=? where PRODUTO_MP_ID='"+produto_id+"'");) {
			pstmt.setDouble(1, estoque_geral);
			pstmt.executeUpdate();
			info = true;
		} catch (Exception e) {
			Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_COMPRA_CANCELADA", e.toString());
            IbrOptionpane.Show(null, "Update_MelviNix error :"+e.toString());
			info = false;
		}
        return info;
	}
    
	/**
	 * Deletes every payable linked to the purchase. Any failure shows the same fixed message about
	 * paid payables, whatever the exception was, and returns false so Busca_Dados_Compra changes
	 * nothing else.
	 */
	private static boolean Remove_Contas_Pagar(Integer compra_id) {
		boolean info = true;
		try (PreparedStatement pstmt = conn.prepareStatement("delete from CONTAS_PAGAR where CONTA_PAG_COMPRA='"+compra_id+"'");) {
			pstmt.executeUpdate();
		} catch (Exception e) {
			info = false;
			Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_COMPRA_CANCELADA", e.toString());
            IbrOptionpane.Show(null, "Não é possível remover esta compra pois existem registros lançados nas Contas a Pagar que já foram pagos!");
		}
		return info;
	}
    
    /**
     * Returns the highest cancellation id, or 0 when the table is empty. It opens its own
     * connection, closed after the query, and leaves the shared conn as it is.
     */
    protected static Integer Busca_Id_Canc() {
        Integer info = 0;
        try (Connection conn = Class_Conexao.GetConnection()) {
            String sql = "select COMPRA_CANC_ID from COMPRAS_CANCELADAS order by COMPRA_CANC_ID desc";
            try(PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();) {
                if (rs.next()) {
                    info = rs.getInt(1);
                }
            }
        } catch (SQLException | NumberFormatException e) {
			// The stack trace, log entry and dialog all come before the method falls back to
			// returning 0.
			e.printStackTrace();
			Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_COMPRA_CANCELADA", e.toString());
            IbrOptionpane.Show(null, "Busca_Id_Canc error :"+e.toString());
        }
        return info;
    }
    
    
}
