/*
 * Filters keys typed into text fields by a mode fixed at construction: length-capped location and
 * info text, or a base-noise value of at most two digits. In every mode a typed Enter goes to the
 * optional callback if one is set. Rejected keys beep and are consumed, which keeps the character
 * out of the field.
 */
package Model.Utilities;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class SelectedDistrictKeyAdapter extends KeyAdapter{
 /**
  * Mode codes accepted by the constructors; keyTyped dispatches on them, and any other value
  * rejects every key.
  */
 public static final int LISTEN_LOCATION_CHANGING=1000;
 public static final int LISTEN_BASENOISE_CHANGING=1100;
 public static final int LISTEN_INFOTEXT_CHANGING=1200;


 /**
  * Source field of the latest key event, reassigned by each process method before its length
  * check.
  */
 private JTextField textField;
 
 private int litenState;
 /**
  * Optional Enter callback; the one-argument constructor leaves it null, and Enter then just
  * passes through.
  */
 SelectedDistrictKeyAdapterInterface enterInterface;


   public SelectedDistrictKeyAdapter(int listenState){
        this.litenState=listenState;
        this.enterInterface=null;
   }

   public SelectedDistrictKeyAdapter(int listenState, SelectedDistrictKeyAdapterInterface enterKeyEvent){
         this.litenState=listenState;
         this.enterInterface=enterKeyEvent;
   }






@Override
  public void keyTyped(KeyEvent e) {

     switch (litenState){
         case LISTEN_LOCATION_CHANGING:    processLocationNameChanges(e);break;
         case LISTEN_BASENOISE_CHANGING:   processBaseNoiseChanges(e)   ;break;
         case LISTEN_INFOTEXT_CHANGING:    processInfoTextChanges(e)    ;break;
         default : Toolkit.getDefaultToolkit().beep();e.consume();break;
     }



  }

  private void processInfoTextChanges(KeyEvent e){
      textField = (JTextField)e.getSource(); 
      char c = e.getKeyChar();
      // Once the text holds 24 or more characters, only backspace, delete and Enter pass; typing a
      // letter into a 24-character text beeps.
      if (textField.getText().length() > 23){
          if(( c == KeyEvent.VK_BACK_SPACE ) || ( c == KeyEvent.VK_DELETE )|| (c== KeyEvent.VK_ENTER) ){
              //backspace wird verarbeitet
              if(( c == KeyEvent.VK_ENTER )&& (this.enterInterface!=null)){
                   this.enterInterface.enterTyped(e.getSource());
              }
          }else{
              Toolkit.getDefaultToolkit().beep();
              e.consume();
          }
      }else if(( c == KeyEvent.VK_ENTER )&& (this.enterInterface!=null)){
           this.enterInterface.enterTyped(e.getSource());
      }
  }

  private void processBaseNoiseChanges(KeyEvent e){
                    textField = (JTextField) e.getSource();
                    char c= e.getKeyChar();
                    // Rejects a key that is neither a digit nor backspace/delete, or a digit while
                    // the text already has two characters; with "12" in the field, typing "3"
                    // beeps.
                    if( !(c==KeyEvent.VK_ENTER)){
                        if(!Character.isDigit(c) &&
                           !( c == KeyEvent.VK_BACK_SPACE ) &&
                           !( c == KeyEvent.VK_DELETE ) ||
                           Character.isDigit(c) && textField.getText().length() > 1){
                              Toolkit.getDefaultToolkit().beep();
                              e.consume();
                        }                       
                    }else if(c==KeyEvent.VK_ENTER && this.enterInterface!=null)
                        this.enterInterface.enterTyped(e.getSource());

  }

  private void processLocationNameChanges(KeyEvent e){
        textField = (JTextField)e.getSource();
        char c = e.getKeyChar();
           // Same rule as the info text with a higher cap: from 35 characters on, only backspace,
           // delete and Enter are accepted.
           if (textField.getText().length() > 34){
               if(( c == KeyEvent.VK_BACK_SPACE ) || ( c == KeyEvent.VK_DELETE )|| (c== KeyEvent.VK_ENTER) ){
                   //backspace wird verarbeitet
                   if(( c == KeyEvent.VK_ENTER )&& (this.enterInterface!=null)){
                        this.enterInterface.enterTyped(e.getSource());
                   }
               }else{
                   Toolkit.getDefaultToolkit().beep();
                   e.consume();
               }
           }else if(( c == KeyEvent.VK_ENTER )&& (this.enterInterface!=null)){
                this.enterInterface.enterTyped(e.getSource());
           }

  }

  






}
