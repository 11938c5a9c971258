/*
 * Maps an NF-e document onto nested static classes whose nesting mirrors the XML: InfNFe at the
 * top, its groups below it, and each det item holding a Prod and an Imposto. An element absent
 * from the document leaves its field null, so every getter chain needs null checks, and numbers
 * and dates must be parsed by the caller. Imposto keeps its tax children as a list of JAXBElement
 * whose types come from ObjectFactory. Repeated elements (det, dup) become lists whose getters
 * create an empty list on first call.
 */
package nfe.envio.br.inf.portalfiscal.nfe;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

// NF-e (element NFe) with the groups and fields that Class_Importar_XML reads; all leaves are String.
@XmlType(name = "TNFe")
public class TNFe {

    private static final String NS = "http://www.portalfiscal.inf.br/nfe";

    /**
     * Null when infNFe is absent, so getInfNFe() must be checked before reading any deeper group.
     */
    protected InfNFe infNFe;

    public InfNFe getInfNFe() { return infNFe; }

    @XmlType(name = "")
    public static class InfNFe {
        /**
         * Filled from an attribute of infNFe, not from a child element; the XML name is Id with a
         * capital I, while the field is lowercase.
         */
        @XmlAttribute(name = "Id")
        protected String id;
        protected Ide ide;
        protected Emit emit;
        /**
         * One entry per det element, in document order. For example, a note with three items gives
         * a list of size 3 whose index 0 is the first det.
         */
        protected List<Det> det;
        protected Total total;
        protected Transp transp;
        protected Cobr cobr;
        protected InfAdic infAdic;

        public String getId() { return id; }
        public Ide getIde() { return ide; }
        public Emit getEmit() { return emit; }
        /**
         * Creates and stores an empty list on first call, so the result is never null. It is the
         * live list, so adding to it changes this object.
         */
        public List<Det> getDet() { if (det == null) det = new ArrayList<>(); return det; }
        public Total getTotal() { return total; }
        public Transp getTransp() { return transp; }
        public Cobr getCobr() { return cobr; }
        public InfAdic getInfAdic() { return infAdic; }

        @XmlType(name = "")
        public static class Ide {
            /**
             * Kept exactly as written in the document; no conversion is done here, so dhEmi and
             * nNF stay text.
             */
            protected String natOp, mod, serie, nNF, dhEmi, finNFe;
            public String getNatOp() { return natOp; }
            public String getMod() { return mod; }
            public String getSerie() { return serie; }
            public String getNNF() { return nNF; }
            public String getDhEmi() { return dhEmi; }
            public String getFinNFe() { return finNFe; }
        }

        @XmlType(name = "")
        public static class Emit {
            /**
             * Both CNPJ and CPF are mapped and nothing here requires exactly one of them, so a
             * reader has to test each for null.
             */
            protected String CNPJ, CPF, xNome, xFant, IE;
            /**
             * Null when enderEmit is absent; otherwise its leaves follow the same
             * null-when-missing rule.
             */
            protected EnderEmit enderEmit;
            public String getCNPJ() { return CNPJ; }
            public String getCPF() { return CPF; }
            public String getXNome() { return xNome; }
            public String getXFant() { return xFant; }
            public String getIE() { return IE; }
            public EnderEmit getEnderEmit() { return enderEmit; }

            @XmlType(name = "")
            public static class EnderEmit {
                protected String xLgr, nro, xCpl, xBairro, cMun, xMun, UF, CEP, fone;
                public String getXLgr() { return xLgr; }
                public String getNro() { return nro; }
                public String getXCpl() { return xCpl; }
                public String getXBairro() { return xBairro; }
                public String getCMun() { return cMun; }
                public String getXMun() { return xMun; }
                public String getUF() { return UF; }
                public String getCEP() { return CEP; }
                public String getFone() { return fone; }
            }
        }

        @XmlType(name = "")
        public static class Det {
            protected Prod prod;
            protected Imposto imposto;
            /**
             * Read from the det element itself, as a sibling of prod and imposto rather than a
             * child of prod.
             */
            protected String infAdProd;
            public Prod getProd() { return prod; }
            public Imposto getImposto() { return imposto; }
            public String getInfAdProd() { return infAdProd; }

            @XmlType(name = "")
            public static class Prod {
                /**
                 * Optional amounts such as vFrete, vSeg, vDesc and vOutro are null when their
                 * element is missing. Code that sums them must treat null as absent rather than
                 * parse it.
                 */
                protected String cProd, cEAN, xProd, NCM, CEST, CFOP, uCom, qCom, vUnCom, vProd, vFrete, vSeg, vDesc, vOutro;
                /**
                 * Null for items without a comb element, so getComb().getCProdANP() needs a null
                 * check first.
                 */
                protected Comb comb;
                public String getCProd() { return cProd; }
                public String getCEAN() { return cEAN; }
                public String getXProd() { return xProd; }
                public String getNCM() { return NCM; }
                public String getCEST() { return CEST; }
                public String getCFOP() { return CFOP; }
                public String getUCom() { return uCom; }
                public String getQCom() { return qCom; }
                public String getVUnCom() { return vUnCom; }
                public String getVProd() { return vProd; }
                public String getVFrete() { return vFrete; }
                public String getVSeg() { return vSeg; }
                public String getVDesc() { return vDesc; }
                public String getVOutro() { return vOutro; }
                public Comb getComb() { return comb; }

                @XmlType(name = "")
                public static class Comb {
                    protected String cProdANP;
                    public String getCProdANP() { return cProdANP; }
                }
            }

            // The tax children come as JAXBElements named by ObjectFactory (IPI holds a TIpi).
            @XmlType(name = "")
            public static class Imposto {
                /**
                 * Listing several refs on one field puts all tax children into one list in
                 * document order. A reader loops over it, switches on getName().getLocalPart() and
                 * casts getValue(). For example, an entry named PIS yields an Imposto.PIS, and one
                 * named vTotTrib yields a String.
                 */
                @XmlElementRefs({
                    @XmlElementRef(name = "vTotTrib", namespace = NS, type = JAXBElement.class),
                    @XmlElementRef(name = "ICMS", namespace = NS, type = JAXBElement.class),
                    @XmlElementRef(name = "II", namespace = NS, type = JAXBElement.class),
                    @XmlElementRef(name = "IPI", namespace = NS, type = JAXBElement.class),
                    @XmlElementRef(name = "PIS", namespace = NS, type = JAXBElement.class),
                    @XmlElementRef(name = "PISST", namespace = NS, type = JAXBElement.class),
                    @XmlElementRef(name = "COFINS", namespace = NS, type = JAXBElement.class),
                    @XmlElementRef(name = "COFINSST", namespace = NS, type = JAXBElement.class),
                    @XmlElementRef(name = "ICMSUFDest", namespace = NS, type = JAXBElement.class)
                })
                protected List<JAXBElement<?>> content;

                /**
                 * Same lazy creation as getDet(): an imposto with none of the listed children
                 * returns an empty list, not null.
                 */
                public List<JAXBElement<?>> getContent() { if (content == null) content = new ArrayList<>(); return content; }

                @XmlType(name = "")
                public static class II {
                    protected String vII;
                    public String getVII() { return vII; }
                }

                @XmlType(name = "")
                public static class ICMS {
                    /**
                     * One field per possible subgroup. Unmarshalling sets only those whose element
                     * appears in the ICMS group and leaves the rest null, so a reader tests the
                     * getters in turn to find the populated one.
                     */
                    protected ICMS00 ICMS00;
                    protected ICMS10 ICMS10;
                    protected ICMS20 ICMS20;
                    protected ICMS30 ICMS30;
                    protected ICMS40 ICMS40;
                    protected ICMS51 ICMS51;
                    protected ICMS60 ICMS60;
                    protected ICMS70 ICMS70;
                    protected ICMS90 ICMS90;
                    protected ICMSPart ICMSPart;
                    protected ICMSST ICMSST;
                    protected ICMSSN101 ICMSSN101;
                    protected ICMSSN102 ICMSSN102;
                    protected ICMSSN201 ICMSSN201;
                    protected ICMSSN202 ICMSSN202;
                    protected ICMSSN500 ICMSSN500;
                    protected ICMSSN900 ICMSSN900;

                    public ICMS00 getICMS00() { return ICMS00; }
                    public ICMS10 getICMS10() { return ICMS10; }
                    public ICMS20 getICMS20() { return ICMS20; }
                    public ICMS30 getICMS30() { return ICMS30; }
                    public ICMS40 getICMS40() { return ICMS40; }
                    public ICMS51 getICMS51() { return ICMS51; }
                    public ICMS60 getICMS60() { return ICMS60; }
                    public ICMS70 getICMS70() { return ICMS70; }
                    public ICMS90 getICMS90() { return ICMS90; }
                    public ICMSPart getICMSPart() { return ICMSPart; }
                    public ICMSST getICMSST() { return ICMSST; }
                    public ICMSSN101 getICMSSN101() { return ICMSSN101; }
                    public ICMSSN102 getICMSSN102() { return ICMSSN102; }
                    public ICMSSN201 getICMSSN201() { return ICMSSN201; }
                    public ICMSSN202 getICMSSN202() { return ICMSSN202; }
                    public ICMSSN500 getICMSSN500() { return ICMSSN500; }
                    public ICMSSN900 getICMSSN900() { return ICMSSN900; }

                    // Field sets shared by several groups; @XmlTransient folds them into each group.
                    @XmlTransient
                    public abstract static class Proprio {
                        /**
                         * The base field set: ICMS00 uses it as is, and Reduzido and ProprioST
                         * build on it.
                         */
                        protected String modBC, vBC, pICMS, vICMS;
                        public String getModBC() { return modBC; }
                        public String getVBC() { return vBC; }
                        public String getPICMS() { return pICMS; }
                        public String getVICMS() { return vICMS; }
                    }

                    @XmlTransient
                    public abstract static class Reduzido extends Proprio {
                        protected String pRedBC;
                        public String getPRedBC() { return pRedBC; }
                    }

                    @XmlTransient
                    public abstract static class ProprioST extends Proprio {
                        /**
                         * Adds the ST fields on top of Proprio, for ICMS10 and, through Completo,
                         * for the groups that need both field sets.
                         */
                        protected String modBCST, pMVAST, pRedBCST, vBCST, pICMSST, vICMSST;
                        public String getModBCST() { return modBCST; }
                        public String getPMVAST() { return pMVAST; }
                        public String getPRedBCST() { return pRedBCST; }
                        public String getVBCST() { return vBCST; }
                        public String getPICMSST() { return pICMSST; }
                        public String getVICMSST() { return vICMSST; }
                    }

                    @XmlTransient
                    public abstract static class Completo extends ProprioST {
                        protected String pRedBC;
                        public String getPRedBC() { return pRedBC; }
                    }

                    @XmlTransient
                    public abstract static class ST {
                        protected String modBCST, pMVAST, pRedBCST, vBCST, pICMSST, vICMSST;
                        public String getModBCST() { return modBCST; }
                        public String getPMVAST() { return pMVAST; }
                        public String getPRedBCST() { return pRedBCST; }
                        public String getVBCST() { return vBCST; }
                        public String getPICMSST() { return pICMSST; }
                        public String getVICMSST() { return vICMSST; }
                    }

                    @XmlTransient
                    public abstract static class Retido {
                        protected String vBCSTRet, pST, vICMSSTRet;
                        public String getVBCSTRet() { return vBCSTRet; }
                        public String getPST() { return pST; }
                        public String getVICMSSTRet() { return vICMSSTRet; }
                    }

                    /**
                     * Each concrete group takes its whole field set from its base. For example,
                     * ICMS20 exposes getModBC(), getVBC(), getPICMS() and getVICMS() from Proprio
                     * and getPRedBC() from Reduzido.
                     */
                    @XmlType(name = "") public static class ICMS00 extends Proprio { }
                    @XmlType(name = "") public static class ICMS10 extends ProprioST { }
                    @XmlType(name = "") public static class ICMS20 extends Reduzido { }
                    @XmlType(name = "") public static class ICMS30 extends ST { }
                    @XmlType(name = "") public static class ICMS51 extends Reduzido { }
                    @XmlType(name = "") public static class ICMS60 extends Retido { }
                    @XmlType(name = "") public static class ICMS70 extends Completo { }
                    @XmlType(name = "") public static class ICMS90 extends Completo { }
                    /**
                     * Has no fields, so nothing inside the element is stored. Only getICMSSN102()
                     * being non-null shows that the group was present.
                     */
                    @XmlType(name = "") public static class ICMSSN102 { }
                    @XmlType(name = "") public static class ICMSSN201 extends ST { }
                    @XmlType(name = "") public static class ICMSSN202 extends ST { }
                    @XmlType(name = "") public static class ICMSSN500 extends Retido { }
                    @XmlType(name = "") public static class ICMSSN900 extends Completo { }

                    @XmlType(name = "")
                    public static class ICMS40 {
                        /**
                         * vICMSDeson is the only value kept for this group.
                         */
                        protected String vICMSDeson;
                        public String getVICMSDeson() { return vICMSDeson; }
                    }

                    @XmlType(name = "")
                    public static class ICMSPart extends Completo {
                        protected String CST;
                        public String getCST() { return CST; }
                    }

                    @XmlType(name = "")
                    public static class ICMSST {
                        /**
                         * Only CST is kept for this group; it has none of the ST value fields.
                         */
                        protected String CST;
                        public String getCST() { return CST; }
                    }

                    @XmlType(name = "")
                    public static class ICMSSN101 {
                        /**
                         * Keeps only the two SN credit values, with no base from the shared field
                         * sets.
                         */
                        protected String pCredSN, vCredICMSSN;
                        public String getPCredSN() { return pCredSN; }
                        public String getVCredICMSSN() { return vCredICMSSN; }
                    }
                }

                @XmlType(name = "")
                public static class PIS {
                    /**
                     * Four alternative forms; only the one whose element appears is set, and the
                     * others stay null.
                     */
                    protected PISAliq PISAliq;
                    protected PISQtde PISQtde;
                    protected PISNT PISNT;
                    protected PISOutr PISOutr;
                    public PISAliq getPISAliq() { return PISAliq; }
                    public PISQtde getPISQtde() { return PISQtde; }
                    public PISNT getPISNT() { return PISNT; }
                    public PISOutr getPISOutr() { return PISOutr; }

                    // The Aliq and Outr groups carry the same fields.
                    @XmlTransient
                    public abstract static class Aliquota {
                        /**
                         * Shared by PISAliq and PISOutr, so both expose the same four getters.
                         */
                        protected String CST, vBC, pPIS, vPIS;
                        public String getCST() { return CST; }
                        public String getVBC() { return vBC; }
                        public String getPPIS() { return pPIS; }
                        public String getVPIS() { return vPIS; }
                    }

                    @XmlType(name = "") public static class PISAliq extends Aliquota { }
                    @XmlType(name = "") public static class PISOutr extends Aliquota { }

                    @XmlType(name = "")
                    public static class PISQtde {
                        /**
                         * The quantity form reads qBCProd and vAliqProd where the Aliquota form
                         * reads vBC and pPIS; both end in vPIS.
                         */
                        protected String CST, qBCProd, vAliqProd, vPIS;
                        public String getCST() { return CST; }
                        public String getQBCProd() { return qBCProd; }
                        public String getVAliqProd() { return vAliqProd; }
                        public String getVPIS() { return vPIS; }
                    }

                    @XmlType(name = "")
                    public static class PISNT {
                        /**
                         * Only CST is kept for this form.
                         */
                        protected String CST;
                        public String getCST() { return CST; }
                    }
                }

                @XmlType(name = "")
                public static class PISST {
                    /**
                     * Has no CST, unlike the PIS forms.
                     */
                    protected String vBC, pPIS, vPIS;
                    public String getVBC() { return vBC; }
                    public String getPPIS() { return pPIS; }
                    public String getVPIS() { return vPIS; }
                }

                @XmlType(name = "")
                public static class COFINS {
                    /**
                     * Same layout as PIS, with COFINS names in the value fields.
                     */
                    protected COFINSAliq COFINSAliq;
                    protected COFINSQtde COFINSQtde;
                    protected COFINSNT COFINSNT;
                    protected COFINSOutr COFINSOutr;
                    public COFINSAliq getCOFINSAliq() { return COFINSAliq; }
                    public COFINSQtde getCOFINSQtde() { return COFINSQtde; }
                    public COFINSNT getCOFINSNT() { return COFINSNT; }
                    public COFINSOutr getCOFINSOutr() { return COFINSOutr; }

                    @XmlTransient
                    public abstract static class Aliquota {
                        protected String CST, vBC, pCOFINS, vCOFINS;
                        public String getCST() { return CST; }
                        public String getVBC() { return vBC; }
                        public String getPCOFINS() { return pCOFINS; }
                        public String getVCOFINS() { return vCOFINS; }
                    }

                    @XmlType(name = "") public static class COFINSAliq extends Aliquota { }
                    @XmlType(name = "") public static class COFINSOutr extends Aliquota { }

                    @XmlType(name = "")
                    public static class COFINSQtde {
                        /**
                         * Quantity form; it carries vCOFINS where the Aliquota form carries vBC
                         * and pCOFINS.
                         */
                        protected String CST, qBCProd, vAliqProd, vCOFINS;
                        public String getCST() { return CST; }
                        public String getQBCProd() { return qBCProd; }
                        public String getVAliqProd() { return vAliqProd; }
                        public String getVCOFINS() { return vCOFINS; }
                    }

                    @XmlType(name = "")
                    public static class COFINSNT {
                        protected String CST;
                        public String getCST() { return CST; }
                    }
                }

                @XmlType(name = "")
                public static class COFINSST {
                    /**
                     * Has no CST, like PISST.
                     */
                    protected String vBC, pCOFINS, vCOFINS;
                    public String getVBC() { return vBC; }
                    public String getPCOFINS() { return pCOFINS; }
                    public String getVCOFINS() { return vCOFINS; }
                }

                @XmlType(name = "")
                public static class ICMSUFDest {
                    /**
                     * Every value is text; the percentages and amounts are not checked against
                     * each other here.
                     */
                    protected String vBCUFDest, pFCPUFDest, pICMSUFDest, pICMSInter, pICMSInterPart, vFCPUFDest, vICMSUFDest, vICMSUFRemet;
                    public String getVBCUFDest() { return vBCUFDest; }
                    public String getPFCPUFDest() { return pFCPUFDest; }
                    public String getPICMSUFDest() { return pICMSUFDest; }
                    public String getPICMSInter() { return pICMSInter; }
                    public String getPICMSInterPart() { return pICMSInterPart; }
                    public String getVFCPUFDest() { return vFCPUFDest; }
                    public String getVICMSUFDest() { return vICMSUFDest; }
                    public String getVICMSUFRemet() { return vICMSUFRemet; }
                }
            }
        }

        @XmlType(name = "")
        public static class Total {
            /**
             * Null when the total element is absent.
             */
            protected ICMSTot ICMSTot;
            public ICMSTot getICMSTot() { return ICMSTot; }

            @XmlType(name = "")
            public static class ICMSTot {
                /**
                 * Values as written in the document; nothing here checks that they match the sums
                 * of the item values.
                 */
                protected String vBC, vICMS, vICMSDeson, vFCPUFDest, vICMSUFDest, vICMSUFRemet, vBCST, vST, vProd, vFrete, vSeg,
                        vDesc, vII, vIPI, vPIS, vCOFINS, vOutro, vNF, vTotTrib;
                public String getVBC() { return vBC; }
                public String getVICMS() { return vICMS; }
                public String getVICMSDeson() { return vICMSDeson; }
                public String getVFCPUFDest() { return vFCPUFDest; }
                public String getVICMSUFDest() { return vICMSUFDest; }
                public String getVICMSUFRemet() { return vICMSUFRemet; }
                public String getVBCST() { return vBCST; }
                public String getVST() { return vST; }
                public String getVProd() { return vProd; }
                public String getVFrete() { return vFrete; }
                public String getVSeg() { return vSeg; }
                public String getVDesc() { return vDesc; }
                public String getVII() { return vII; }
                public String getVIPI() { return vIPI; }
                public String getVPIS() { return vPIS; }
                public String getVCOFINS() { return vCOFINS; }
                public String getVOutro() { return vOutro; }
                public String getVNF() { return vNF; }
                public String getVTotTrib() { return vTotTrib; }
            }
        }

        @XmlType(name = "")
        public static class Transp {
            /**
             * Only modFrete is kept from the transport group.
             */
            protected String modFrete;
            public String getModFrete() { return modFrete; }
        }

        @XmlType(name = "")
        public static class Cobr {
            /**
             * One entry per dup element, in document order.
             */
            protected List<Dup> dup;
            /**
             * Creates an empty list on first call, so a note without dup entries gives size 0
             * instead of null.
             */
            public List<Dup> getDup() { if (dup == null) dup = new ArrayList<>(); return dup; }

            @XmlType(name = "")
            public static class Dup {
                /**
                 * dVenc stays text and vDup stays unparsed, like every other leaf.
                 */
                protected String nDup, dVenc, vDup;
                public String getNDup() { return nDup; }
                public String getDVenc() { return dVenc; }
                public String getVDup() { return vDup; }
            }
        }

        @XmlType(name = "")
        public static class InfAdic {
            /**
             * Both fields hold free text and are null when their element is absent.
             */
            protected String infAdFisco, infCpl;
            public String getInfAdFisco() { return infAdFisco; }
            public String getInfCpl() { return infCpl; }
        }
    }
}
