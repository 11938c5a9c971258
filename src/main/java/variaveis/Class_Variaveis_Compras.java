/*
 * Holds mutable state for purchases as public static fields with no methods, so any class can read
 * or overwrite them and every reader sees the latest write. Fields start as defaults, as null to
 * be filled in later, or as Swing button references.
 */
package variaveis;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

public class Class_Variaveis_Compras {

    /**
     * Defaults to 1 rather than null, so a read before login-time assignment yields 1.
     */
    public static Integer USER_ID = 1;
    public static String USER_NAME = "";
    public static String VERSAO_SYS = "";
    public static String DATA_VERSAO = "";
    public static String SYSTEM_ID = null;
    public static String CNPJ_SYS = "";
    public static String MAIL_SERVER = null;
    /**
     * Null until assigned; unboxing it to int before then throws NullPointerException, as does
     * FB_PORTA.
     */
    public static Integer MAIL_PORT = null;
    public static String MAIL_USER = null;
    public static String MAIL_PASS = null;
    public static boolean MAIL_SSL = false;
    public static boolean MAIL_TLS = false;
    public static String FB_HOST = null;
    public static String FB_LOCAL = null;
    public static Integer FB_PORTA = null;
    public static String FB_RELATORIOS = null;
    public static String CAMINHO_SERVIDOR = "";
    /**
     * These options are "S"/"N" strings, not booleans, so checks must compare the exact letter.
     */
    public static String COMPRA_MESMO_DOCUMENTO = "S";
    public static String INFORMAR_FORNECEDOR = "N";
    public static String Compra_Materia_Prima = "N";
    public static String LCTO_PLANO_CONTAS = "N";
    public static String PUXAR_CUSTO_COMPRA = "N";
    public static String CODIGO_REPETIDO = "N";
    public static String COD_AUT_INCREMENT = "S";
    /**
     * Button fields start null, including the three declared without initialisers.
     */
    public static JButton btn_cadastro_fornecedor_compra = null;
    public static JButton btn_lancar_contas_pagar = null;
    public static JButton btn_lancar_contas_pagar_CD = null;
    public static Integer lancar_contas_pagar_CD_fornecedor = null;
    public static Double lancar_contas_pagar_CD_valor = null;
    public static JButton btn_editar_compra = null;
    public static String fornecedor_id = null;
    /**
     * Paired with the next list; nothing here keeps their sizes or order aligned.
     */
    public static List<Integer> List_Produtos_Etiquetas = new ArrayList<>();
    public static List<Integer> List_Produtos_Qnt_Etiquetas = new ArrayList<>();
    public static JButton btn_gerar_etiquetas = null;
    public static String TIPO_BUSCA_ETIQUETA = "ID";
    public static boolean REPLICAR_CADASTRO_PRODUTOS = false;
    public static Integer compra_id = null;
    public static JButton btn_nfe_devolucao_compra;
    public static JButton btn_monitor_nfe_compras;
    public static Integer MANIFESTO_ID = 0;
    public static String CHAVE_MANIFESTO = "";
    public static JButton btn_compras_plano_contas;
    
    /**
     * Access flags default to true until something sets them.
     */
    public static boolean CON_ACES_COMPRAS_EDITAR = true;
    public static boolean CON_ACES_MIVERIA = true;
    public static boolean CON_ACES_COMPRAS_IMOBILIZADOS = true;
}
