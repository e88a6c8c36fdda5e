/*
 * Runs the application's lifecycle and every screen shown outside the game canvas. startApp builds
 * the shared commands once, restores any state saved in the record store "ps" and shows the Game
 * canvas, and destroyApp writes that state back. The show methods each build a fresh lcdui screen,
 * attach commands and make it current, and commandAction routes every command from those screens,
 * switching the display and setting the static fields Game.state, Game.mode and Game.step. The
 * fields continueFlag, levelOffset and resumeFlag decide which items the menus hold and how a
 * selected index maps to an action.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet
    extends MIDlet
    implements CommandListener {

    Game gameScreen;
    Display display;
    /**
     * Static, so the one-time setup in startApp is skipped when the platform calls startApp again
     * after a pause.
     */
    private static boolean initialized = false;

    Command backCommand;
    Command submitCommand;
    Command selectCommand;
    Command exitCommand;
    Command confirmCommand;
    Command cancelCommand;

    Form keysForm;
    Form spareForm;
    Form confirmForm;
    Form progressForm;
    Form loadingForm;
    TextBox inputBox;
    List mainMenu;
    List optionsMenu;
    List levelMenu;

    /**
     * Added to the main menu's selected index. With 1 the menu has three items, so indexes 0 to 2
     * become cases 1 to 3; with 0 an extra first item appears and indexes 0 to 3 map straight to
     * cases 0 to 3.
     */
    byte continueFlag = 1;
    /**
     * Added to the level menu's index in mode 1. With 1 the two items reach cases 1 and 2; with 0
     * they reach cases 0 and 1.
     */
    byte levelOffset = 1;
    /**
     * In mode 2 the level menu is rebuilt only while this is 0; the back handler sets it to 1.
     */
    byte resumeFlag = 1;

    Gauge progressGauge;

    RankStore store = new RankStore(1);
    /**
     * Filled by loadGame with each record read, keyed by its position as a decimal string ("0",
     * "1", ...).
     */
    Hashtable entries = new Hashtable();

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {
      // Shuts down the game and its sound, then closes the connection and clears the static field,
      // before the state is saved and the display released.
      this.gameScreen.shutdown();
      this.gameScreen.sound.stopPlayer();
      if(Game.connection != null) {
        Game.connection.close();
        Game.connection = null;
      }
      // Saves after shutdown so the stored state is the game's final state before notifyDestroyed.
      saveGame("ps");
      display.setCurrent(null);
      notifyDestroyed();
    }

    public void startApp() {
        if (!initialized) {
            display = Display.getDisplay(this);
            gameScreen = new Game(display,this);

            // Submit and exit use the BACK type and confirm and select use SCREEN; commandAction
            // tells them apart by object identity, not by type or label.
            submitCommand = new Command(com.nokia.mid.appl.spider2.Texts.get(55),
                Command.BACK, 1);
            backCommand = new Command(com.nokia.mid.appl.spider2.Texts.get(3),
                Command.BACK,1);
            selectCommand = new Command(com.nokia.mid.appl.spider2.Texts.get(56),
                Command.SCREEN,1);
            exitCommand = new Command(com.nokia.mid.appl.spider2.Texts.get(47),
                Command.BACK,1);
            confirmCommand = new Command(com.nokia.mid.appl.spider2.Texts.get(55),
                Command.SCREEN,1);
            cancelCommand = new Command(com.nokia.mid.appl.spider2.Texts.get(3),
                Command.BACK,1);

            initialized = true;
            // Restore the saved game, if there is one
            try
            {
              if (hasSavedGame("ps"))
              {
                loadGame("ps");
              }
            }
            catch (Exception e) { }
            // Set after the restore, so it replaces any state the restore left.
            Game.state = 1;
            display.setCurrent(this.gameScreen);
        }
    }

    public void showInputBox()
    {
        // The entry is limited to 6 characters of any kind.
        inputBox = new TextBox(com.nokia.mid.appl.spider2.Texts.get(11),
                               "",6,TextField.ANY);
        inputBox.addCommand(submitCommand);
        inputBox.setCommandListener(this);
        display.setCurrent(inputBox);
    }

    public void showConfirmForm()
    {
        confirmForm = new Form(com.nokia.mid.appl.spider2.Texts.get(53));
        confirmForm.append(com.nokia.mid.appl.spider2.Texts.get(29));
        confirmForm.addCommand(confirmCommand);
        confirmForm.addCommand(backCommand);
        confirmForm.setCommandListener(this);
        display.setCurrent(confirmForm);
    }

    public void showKeysForm() {
        // Game actions go through getKeyCode because their key codes depend on the device; the
        // star, pound and number keys use fixed key codes directly.
        String kRight  = this.gameScreen.getKeyName(this.gameScreen.getKeyCode(Canvas.RIGHT));
        String kLeft   = this.gameScreen.getKeyName(this.gameScreen.getKeyCode(Canvas.LEFT));
        String kUp     = this.gameScreen.getKeyName(this.gameScreen.getKeyCode(Canvas.UP));
        String kDown   = this.gameScreen.getKeyName(this.gameScreen.getKeyCode(Canvas.DOWN));
        String kSelect = this.gameScreen.getKeyName(this.gameScreen.getKeyCode(Canvas.FIRE));
        String kStar   = this.gameScreen.getKeyName(Canvas.KEY_STAR);
        String kHash   = this.gameScreen.getKeyName(Canvas.KEY_POUND);
        String k5      = this.gameScreen.getKeyName(Canvas.KEY_NUM5);
        String k1      = this.gameScreen.getKeyName(Canvas.KEY_NUM1);
        String k3      = this.gameScreen.getKeyName(Canvas.KEY_NUM3);

        keysForm = new Form(com.nokia.mid.appl.spider2.Texts.get(52));
        // Texts.get receives the names in the order up, down, left, right, fire, 5, 1, 3, star,
        // pound; reordering the array changes the text built.
        keysForm.append(com.nokia.mid.appl.spider2.Texts.get(0,new String[] {
                                                        kUp,kDown,kLeft,kRight,kSelect,k5,k1,k3,kStar,kHash}));
        keysForm.addCommand(backCommand);
        keysForm.setCommandListener(this);
        display.setCurrent(keysForm);
    }

    public void showMainMenu()
    {
        // When continueFlag is 0 the list gets an extra leading item, which the select handler
        // reaches as case 0.
        if (this.continueFlag > 0) {
            mainMenu = new List(com.nokia.mid.appl.spider2.Texts.get(40),List.IMPLICIT,
                                new String[] {com.nokia.mid.appl.spider2.Texts.get(53),
                                              com.nokia.mid.appl.spider2.Texts.get(49),
                                              com.nokia.mid.appl.spider2.Texts.get(51)},null);
        }
        else {
            mainMenu = new List(com.nokia.mid.appl.spider2.Texts.get(40),List.IMPLICIT,
                                new String[] {com.nokia.mid.appl.spider2.Texts.get(46),
                                              com.nokia.mid.appl.spider2.Texts.get(53),
                                              com.nokia.mid.appl.spider2.Texts.get(49),
                                              com.nokia.mid.appl.spider2.Texts.get(51)},null);
        }
        mainMenu.setSelectCommand(this.selectCommand);
        mainMenu.addCommand(this.exitCommand);
        mainMenu.setCommandListener(this);
        display.setCurrent(mainMenu);
    }

    public void showOptionsMenu()
    {
        optionsMenu = new List(com.nokia.mid.appl.spider2.Texts.get(34),List.IMPLICIT,
                               new String[] {com.nokia.mid.appl.spider2.Texts.get(37),
                                             com.nokia.mid.appl.spider2.Texts.get(41)},null);
        optionsMenu.setSelectCommand(selectCommand);
        optionsMenu.addCommand(backCommand);
        optionsMenu.setCommandListener(this);
        display.setCurrent(optionsMenu);
    }

    public void showLevelMenu() {
      // In mode 2 the list is built only when resumeFlag is 0; otherwise levelMenu keeps whatever
      // list it already refers to.
      if(Game.mode == 2) {
        if (this.resumeFlag == 0) {
          levelMenu = new List(com.nokia.mid.appl.spider2.Texts.get(16),List.IMPLICIT,
                               new String[] {com.nokia.mid.appl.spider2.Texts.get(10)},null);
        }
      }
      else {
        // The item order matches the index offset: with levelOffset 1 the first item is reached as
        // case 1, with 0 the extra first item is case 0.
        if (levelOffset == 1) {
          levelMenu = new List(com.nokia.mid.appl.spider2.Texts.get(16),List.IMPLICIT,
                               new String[] {com.nokia.mid.appl.spider2.Texts.get(39),
                                             com.nokia.mid.appl.spider2.Texts.get(12)},null);
        }
        else {
          levelMenu = new List(com.nokia.mid.appl.spider2.Texts.get(16),List.IMPLICIT,
                               new String[] {com.nokia.mid.appl.spider2.Texts.get(10),
                                             com.nokia.mid.appl.spider2.Texts.get(39)},null);
        }
      }
      levelMenu.setSelectCommand(selectCommand);
      levelMenu.addCommand(backCommand);
      levelMenu.setCommandListener(this);
      display.setCurrent(levelMenu);
    }

    public void commandAction(Command c, Displayable d) {
      if (c == submitCommand) {
          // The text is handed to the game before reset and prepare, and state 18 is set before
          // resume.
          this.gameScreen.submitInput(inputBox.getString());
          this.gameScreen.reset();
          this.gameScreen.prepare();
          Game.state = 18;
          this.gameScreen.resume();
          display.setCurrent(this.gameScreen);
      }
      else if(c == confirmCommand) {
        // Confirm acts only from the confirm form. Resetting both flags makes the level menu use
        // its two-item layout with offset 1, and makes the main menu drop its extra item.
        if(d == confirmForm) {
          levelOffset = 1;
          continueFlag = 1;
          showLevelMenu();
          this.gameScreen.reset();
          this.gameScreen.prepare();
          this.gameScreen.resume();
        }
      }
      else if(c == backCommand) {
        if(d == keysForm || d == optionsMenu || d == confirmForm ||
           d == levelMenu || d == spareForm) {
          // Back from the level menu in mode 1 clears continueFlag, so the rebuilt main menu shows
          // four items. In other modes it closes the connection, resets the step and sets
          // resumeFlag to 1 before returning to the canvas.
          if(d == levelMenu) {
            if(Game.mode == 1) {
              continueFlag = 0;
              showMainMenu();
              Game.state = 15;
            }
            else {
              Game.connection.close();
              Game.step = 0;
              resumeFlag = 1;
              display.setCurrent(this.gameScreen);
              Game.state = 30;
            }
          }
          else {
            showMainMenu();
            Game.state = 15;
          }
        }
        else {
          // Back from any other screen only drops the references to these two forms.
          spareForm = null;
          keysForm = null;
        }
      }
      else if(c == selectCommand) {
        if(d == mainMenu) {
          // Example: with continueFlag 1, picking the first item gives 0 + 1 = case 1, the options
          // menu; with continueFlag 0 the same pick gives case 0, the level menu in mode 1.
          switch(mainMenu.getSelectedIndex() + continueFlag) {
            case 0:
              Game.mode = 1;
              showLevelMenu();
              break;
            case 1:
              mainMenu = null;
              showOptionsMenu();
              Game.state = 16;
              break;
            case 2:
              Game.state = 18;
              mainMenu = null;
              display.setCurrent(this.gameScreen);
              break;
            case 3:
              mainMenu = null;
              showKeysForm();
              break;
            default:
              break;
          }
        }
        else if(d == optionsMenu) {
          switch(optionsMenu.getSelectedIndex()) {
            case 0:
              Game.mode = 1;
              optionsMenu = null;
              // When continueFlag is 0 the level menu is reached only after the confirm form,
              // whose handler resets the flags first.
              if(continueFlag > 0) {
                Game.state = 17;
                showLevelMenu();
              }
              else {
                Game.state = 17;
                showConfirmForm();
              }
              break;
            case 1:
              // Mode 2 starts from level 2 with every counter cleared, levelOffset restored and
              // the start time taken now, then goes to state 30 at step 0.
              this.gameScreen.startLevel = 2;
              this.gameScreen.level = 2;
              this.gameScreen.totalScore = 0;
              this.gameScreen.score = 0;
              this.gameScreen.moves = 0;
              this.gameScreen.undos = 0;
              this.gameScreen.deals = 0;
              levelOffset = 1;
              this.gameScreen.reset();
              Game.mode = 2;
              this.gameScreen.gameStartTime = System.currentTimeMillis();
              Game.state = 30;
              Game.step = 0;
              optionsMenu = null;
              display.setCurrent(this.gameScreen);
              break;
            default:
              break;
          }
        }
        else if(d == levelMenu) {
          if(Game.mode == 1) {
            // Example: with levelOffset 1, the second item gives 1 + 1 = case 2, which enters
            // state 12 with the game's input text cleared.
            switch(levelMenu.getSelectedIndex() + levelOffset) {
              case 0:
                levelMenu = null;
                Game.changeState(5);
                this.gameScreen.actionTime = System.currentTimeMillis();
                display.setCurrent(this.gameScreen);
                break;
              case 1:
                // The game is reset only when the menu had its extra first item (levelOffset 0);
                // the offset is then set back to 1.
                if(levelOffset == 0) this.gameScreen.reset();
                levelMenu = null;
                Game.changeState(10);
                display.setCurrent(this.gameScreen);
                levelOffset = 1;
                break;
              case 2:
            Game.changeState(12);
            Game.inputText = "";
            levelMenu = null;
            display.setCurrent(this.gameScreen);
                break;
              default:
                break;
            }
          }
          else {
            // In mode 2 only the first item has an action, and the index is used without an
            // offset.
            switch(levelMenu.getSelectedIndex()) {
              case 0:
                Game.changeState(5);
                levelMenu = null;
                this.gameScreen.actionTime = System.currentTimeMillis();
                display.setCurrent(this.gameScreen);
                break;
              default:
                break;
            }
          }
        }
      }
      else if(c == exitCommand) {
        this.exitGame();
      }
      else if(c == cancelCommand) {
        // Cancels the pending connection work and returns to the canvas in state 30, dropping the
        // progress screen and its gauge.
        Game.connection.cancel();
        Game.state = 30;
        display.setCurrent(this.gameScreen);
        progressForm = null;
        progressGauge = null;
      }
    }

    public void exitGame() {
      this.destroyApp(true);
    }

    public boolean hasSavedGame(String rName) {
      // The store is closed on both paths before returning whether it holds any records.
      store.open(rName);
      if (store.countRecords() != 0) {
        store.close();
        return true;
      }
      store.close();
      return false;
    }


    public void loadGame(String rName) {
      int count, i;
      String[] records;

      store.open(rName);
      count = store.countRecords();
      if (count != 0) {
        records = store.readRecords(count);
        // Records are stored under their position as a string key, so the first one is "0".
        for (i = 0; i < count; i ++) entries.put(i + "", records[i]);
      }
      store.close();

      i = 0;
      try {
        if (count > 0) {
          // Only record "0" is passed to restoreState; concatenating with "" turns the table value
          // into a String. Any exception is printed and the game keeps its current state.
          this.gameScreen.restoreState(entries.get("" + i) + "");
        }
      } catch (Exception e) {
        System.out.println("getting data error");
      }
    }


    private void saveGame(String rName) {
      // The store is deleted and reopened before the single append of the current state.
      store.deleteStore(rName);
      store.open(rName);
      try {
        store.appendRecord(this.gameScreen.saveState());
      }
      catch(Exception e)
      {
        // A failure to build or append the state is printed only, and the store is still closed
        // below.
        System.out.println("....." + e.toString());
      }
      try {
        store.close();
      }
      catch (Exception e) {
        System.out.println("cannot close..." + e.toString());
      }
    }


public void showProgressForm()
{
  progressForm = new Form(com.nokia.mid.appl.spider2.Texts.get(18));
  // The gauge is non-interactive with no known end, and keeps animating until the screen is
  // replaced.
  progressGauge = new Gauge(com.nokia.mid.appl.spider2.Texts.get(44),false,Gauge.INDEFINITE,
                            Gauge.CONTINUOUS_RUNNING);
  progressForm.append(progressGauge);
  progressForm.addCommand(cancelCommand);
  progressForm.setCommandListener(this);
  display.setCurrent(progressForm);
}

public void showLoadingForm()
{
  loadingForm = new Form(com.nokia.mid.appl.spider2.Texts.get(20));
  // Shares progressGauge and cancelCommand with the progress form, so cancel handling is the same
  // for both screens.
  progressGauge = new Gauge(com.nokia.mid.appl.spider2.Texts.get(35),false,Gauge.INDEFINITE,
                            Gauge.CONTINUOUS_RUNNING);
  loadingForm.append(progressGauge);
  loadingForm.addCommand(cancelCommand);
  loadingForm.setCommandListener(this);
  display.setCurrent(loadingForm);
}

}
