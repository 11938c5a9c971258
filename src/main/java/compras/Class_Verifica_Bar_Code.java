/*
 * Checks the last digit of a 12-, 13- or 14-digit barcode against a mod-10 check digit computed
 * from the other digits. The other digits are weighted alternately by 3 and 1, starting with 3
 * next to the check digit. On a match it returns true and leaves the screen alone. On a mismatch
 * it writes the expected digit in green into one of two Interface_Compras labels, chosen by local.
 * Any failure returns false.
 */
package compras;

import analise_dados.Class_Save_Erros;

import java.awt.Color;

import personalizados.IbrOptionpane;

public class Class_Verifica_Bar_Code {
    
    /**
     * Returns true only when the check digit matches. Input longer than 14 characters matches no
     * branch and returns false without any message. Empty, null, signed or non-digit input throws
     * inside the try; the error is printed, logged and shown, and the method returns false.
     */
    protected static boolean Bar_Code(String codigo_barras,Integer local) {
        boolean inf=false;
        try{

        String Bar_Cod=null;
        Integer Impares=0;
        Integer Pares=0;
        Integer DG=0;
        Integer Multiplo=0;

        if(codigo_barras.length()<=12){
            // Shorter codes are left-padded to 12 digits, so "12" becomes "000000000012". Only the
            // 1 at index 10 counts, times 3, giving 3. The next multiple of ten is 10, so the
            // check digit is 7 rather than 2, and 7 is shown.
            Bar_Cod=String.format("%012d", Long.parseLong(codigo_barras));//ADICIONA ZEROS A ESQUERDA DOS CODIGOS PARA USAR MODULO A BASE 3
            // Indexes 0, 2, ..., 10 get weight 3 and indexes 1, ..., 9 get weight 1. For
            // "123456789012" that is 26*3 + 20 = 98, so the check digit is 100 - 98 = 2 and the
            // code passes.
            Impares=Integer.parseInt(Bar_Cod.substring(0,1))+Integer.parseInt(Bar_Cod.substring(2,3))+
                    Integer.parseInt(Bar_Cod.substring(4,5))+Integer.parseInt(Bar_Cod.substring(6,7))+
                    Integer.parseInt(Bar_Cod.substring(8,9))+Integer.parseInt(Bar_Cod.substring(10,11));
            Impares=Impares*3;
            Pares=Integer.parseInt(Bar_Cod.substring(1,2))+Integer.parseInt(Bar_Cod.substring(3,4))+
                  Integer.parseInt(Bar_Cod.substring(5,6))+Integer.parseInt(Bar_Cod.substring(7,8))+
                  Integer.parseInt(Bar_Cod.substring(9,10));
            DG=Impares+Pares;
            // Finds the smallest multiple of ten strictly above DG. The 14-digit maximum sum of
            // 243 needs i = 25, well inside the loop's limit of 100. When DG is already a
            // multiple, such as 60, this picks 70, and the % 10 below turns the difference of 10
            // into 0.
            for(int i=1;i<=100;i++){
                if(DG<i*10){
                    
                    Multiplo=i*10;
                    break;
                }
            }
            DG=(Multiplo-DG)%10;
            if(DG==Integer.parseInt(Bar_Cod.substring(11,12))) 
            {inf = true;}
            else{
                
                // Values of local other than 1 and 2 show nothing, and the result is still false.
                if(local==1){
                Interface_Compras.jLabel3.setText(String.valueOf(DG));
                Interface_Compras.jLabel3.setForeground(Color.decode("#339900"));
                }else if(local==2){
                    Interface_Compras.jLabel65.setText(String.valueOf(DG));
                    Interface_Compras.jLabel65.setForeground(Color.decode("#339900"));
                }
            }
        }else{
        if(codigo_barras.length()<=13){
            // For 13 digits the weights shift: odd indexes 1 to 11 get 3 and even indexes 0 to 10
            // get 1. This keeps weight 3 on the digit beside the check digit at index 12.
            Bar_Cod=String.format("%013d", Long.parseLong(codigo_barras));
            Impares=Integer.parseInt(Bar_Cod.substring(1,2))+Integer.parseInt(Bar_Cod.substring(3,4))+
                    Integer.parseInt(Bar_Cod.substring(5,6))+Integer.parseInt(Bar_Cod.substring(7,8))+
                    Integer.parseInt(Bar_Cod.substring(9,10))+Integer.parseInt(Bar_Cod.substring(11,12));
            Impares=Impares*3;
            Pares=Integer.parseInt(Bar_Cod.substring(0,1))+Integer.parseInt(Bar_Cod.substring(2,3))+
                  Integer.parseInt(Bar_Cod.substring(4,5))+Integer.parseInt(Bar_Cod.substring(6,7))+
                  Integer.parseInt(Bar_Cod.substring(8,9))+Integer.parseInt(Bar_Cod.substring(10,11));
            DG=Impares+Pares;
            for(int i=1;i<=100;i++){
                if(DG<i*10){
                    
                    Multiplo=i*10;
                    break;
                }
            }
            DG=(Multiplo-DG)%10;
            if(DG==Integer.parseInt(Bar_Cod.substring(12,13))) 
            {inf = true;}
            else{
                if(local==1){
                Interface_Compras.jLabel3.setText(String.valueOf(DG));
                Interface_Compras.jLabel3.setForeground(Color.decode("#339900"));
                }else if(local==2){
                Interface_Compras.jLabel65.setText(String.valueOf(DG));
                Interface_Compras.jLabel65.setForeground(Color.decode("#339900"));
                }
            }
        }else if(codigo_barras.length()<=14){
            // For 14 digits, even indexes 0 to 12 get weight 3 and odd indexes 1 to 11 get weight
            // 1, with the check digit at index 13.
            Bar_Cod=String.format("%014d", Long.parseLong(codigo_barras));
            Impares=Integer.parseInt(Bar_Cod.substring(0,1))+Integer.parseInt(Bar_Cod.substring(2,3))+
                    Integer.parseInt(Bar_Cod.substring(4,5))+Integer.parseInt(Bar_Cod.substring(6,7))+
                    Integer.parseInt(Bar_Cod.substring(8,9))+Integer.parseInt(Bar_Cod.substring(10,11))+
                    Integer.parseInt(Bar_Cod.substring(12,13));
            Impares=Impares*3;
            Pares=Integer.parseInt(Bar_Cod.substring(1,2))+Integer.parseInt(Bar_Cod.substring(3,4))+
                  Integer.parseInt(Bar_Cod.substring(5,6))+Integer.parseInt(Bar_Cod.substring(7,8))+
                  Integer.parseInt(Bar_Cod.substring(9,10))+Integer.parseInt(Bar_Cod.substring(11,12));
            DG=Impares+Pares;
            for(int i=1;i<=100;i++){
                if(DG<i*10){
                    
                    Multiplo=i*10;
                    break;
                }
            }
            DG=(Multiplo-DG)%10;
            if(DG==Integer.parseInt(Bar_Cod.substring(13,14))) 
            {inf = true;}
            else{
                if(local==1){
                Interface_Compras.jLabel3.setText(String.valueOf(DG));
                Interface_Compras.jLabel3.setForeground(Color.decode("#339900"));
                }else if(local==2){
                Interface_Compras.jLabel65.setText(String.valueOf(DG));
                Interface_Compras.jLabel65.setForeground(Color.decode("#339900"));
                }
            }
        }
        }
        
        }catch(Exception e){
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_VERIFICA_BAR_CODE", e.toString());
            IbrOptionpane.Show(null, "Bar_Code error : " + e.toString());
        }
        return inf;
    }
}
