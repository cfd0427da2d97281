/*
 * Maps raw MIDP key codes from a Canvas to the game's own action codes across several handset
 * families. The constructor first derives a platform tag, then each find method uses that tag to
 * choose the soft, option, clear and secondary key codes, probing key names where the tag alone
 * does not decide. toAction checks digits, star and hash first, then the stored keys, then the
 * Canvas game actions. forCanvas keeps one shared instance, so the Canvas given on the first call
 * serves every later call.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class KeyMapper {
   /**
    * Built by the first forCanvas call and never replaced afterwards.
    */
   private static KeyMapper instance;
   private final Canvas canvas;
   /**
    * One of nokia, SE, samsung, motorola, siemens, LG or NA, as returned by detectPlatform.
    */
   private final String platform;
   /**
    * Each key field holds a raw key code, or 0 when no key was chosen; toAction compares incoming
    * codes against them in a fixed order.
    */
   private final int softLeftKey;
   private final int softRightKey;
   private final int optionKey;
   private final int clearKey;
   private final int secondaryKey;

   private KeyMapper(Canvas canvas) {
      this.canvas = canvas;
      // The platform tag must be set first because every find method reads it; with a null tag
      // their catch blocks would only return fallback codes.
      this.platform = this.detectPlatform();
      this.softLeftKey = this.findLeftSoftKey();
      this.softRightKey = this.findRightSoftKey();
      this.optionKey = this.findOptionKey();
      this.clearKey = this.findClearKey();
      this.secondaryKey = this.findSecondaryKey();
   }

   // Guesses the handset vendor from the platform property, vendor-specific classes and key names.
   private String detectPlatform() {
      // If the platform property is missing, the call on it throws, and the catch lets detection
      // continue with the class probes.
      try {
         String property;
         if((property = System.getProperty("microedition.platform")).indexOf("Nokia") != -1) {
            return "nokia";
         }

         if(property.indexOf("SonyEricsson") != -1) {
            return "SE";
         }
      } catch (Throwable e) {
         ;
      }

      // Each Class.forName probe throws when the vendor class is absent, so probes are nested in
      // catch blocks and the first class that loads decides the tag.
      try {
         Class.forName("com.samsung.util.Vibration");
         return "samsung";
      } catch (Throwable e) {
         try {
            Class.forName("com.motorola.multimedia.Vibrator");
            return "motorola";
         } catch (Throwable e1) {
            try {
               Class.forName("com.motorola.graphics.j3d.Effect3D");
               return "motorola";
            } catch (Throwable e2) {
               try {
                  Class.forName("com.motorola.multimedia.Lighting");
                  return "motorola";
               } catch (Throwable e3) {
                  try {
                     Class.forName("com.motorola.multimedia.FunLight");
                     return "motorola";
                  } catch (Throwable e4) {
                     try {
                        // MIDP getKeyName throws IllegalArgumentException for a code the device
                        // lacks. Only a thrown lookup moves on to the next code; a name without
                        // SOFT skips the rest and goes straight to the Siemens and LG probes.
                        if(this.canvas.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) {
                           return "motorola";
                        }
                     } catch (Throwable e5) {
                        try {
                           if(this.canvas.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
                              return "motorola";
                           }
                        } catch (Throwable e6) {
                           try {
                              if(this.canvas.getKeyName(-20).toUpperCase().indexOf("SOFT") >= 0) {
                                 return "motorola";
                              }
                           } catch (Throwable e7) {
                              ;
                           }
                        }
                     }

                     try {
                        Class.forName("com.siemens.mp.io.File");
                        return "siemens";
                     } catch (Throwable e5) {
                        try {
                           Class.forName("mmpp.media.MediaPlayer");
                           return "LG";
                        } catch (Throwable e6) {
                           try {
                              Class.forName("mmpp.phone.Phone");
                              return "LG";
                           } catch (Throwable e7) {
                              try {
                                 Class.forName("mmpp.lang.MathFP");
                                 return "LG";
                              } catch (Throwable e8) {
                                 try {
                                    Class.forName("mmpp.media.BackLight");
                                    return "LG";
                                 } catch (Throwable e9) {
                                    // NA means nothing matched; later the soft keys fall back to a
                                    // name scan and the other keys to 0.
                                    return "NA";
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Returns the left soft key for the platform tag, or 0 when nothing matches or a lookup throws
    * outside the guarded Motorola reads.
    */
   private int findLeftSoftKey() {
      int result = 0;
      try {
         if(this.platform.equals("motorola")) {
            // The three Motorola names are read up front, and a rejected code leaves an empty name
            // that fails every check below.
            String nameNeg21 = "";

            try {
               nameNeg21 = this.canvas.getKeyName(-21).toUpperCase();
            } catch (IllegalArgumentException e) {
               ;
            }

            String name21 = "";

            try {
               name21 = this.canvas.getKeyName(21).toUpperCase();
            } catch (IllegalArgumentException e) {
               ;
            }

            String nameNeg20 = "";

            try {
               nameNeg20 = this.canvas.getKeyName(-20).toUpperCase();
            } catch (IllegalArgumentException e) {
               ;
            }

            // Names with SOFT and 1 win over names with SOFT and LEFT, each tried in the order
            // -21, 21, -20.
            if(nameNeg21.indexOf("SOFT") >= 0 && nameNeg21.indexOf("1") >= 0) {
               return -21;
            }

            if(name21.indexOf("SOFT") >= 0 && name21.indexOf("1") >= 0) {
               return 21;
            }

            if(nameNeg20.indexOf("SOFT") >= 0 && nameNeg20.indexOf("1") >= 0) {
               return -20;
            }

            if(nameNeg21.indexOf("SOFT") >= 0 && nameNeg21.indexOf("LEFT") >= 0) {
               return -21;
            }

            if(name21.indexOf("SOFT") >= 0 && name21.indexOf("LEFT") >= 0) {
               return 21;
            }

            if(nameNeg20.indexOf("SOFT") >= 0 && nameNeg20.indexOf("LEFT") >= 0) {
               return -20;
            }

            return result;
         }

         // Nokia and Samsung use the fixed code -6 with no name check.
         if(this.platform.equals("nokia")) {
            return -6;
         }

         if(this.platform.equals("samsung")) {
            return -6;
         }

         if(this.platform.equals("siemens")) {
            String name;
            // Siemens is probed only at -1; a name lacking SOFT, or lacking both 1 and LEFT,
            // leaves 0.
            if((name = this.canvas.getKeyName(-1).toUpperCase()).indexOf("SOFT") >= 0) {
               if(name.indexOf("1") >= 0) {
                  return -1;
               }

               if(name.indexOf("LEFT") >= 0) {
                  return -1;
               }
            }

            return result;
         }

         // SE skips this branch and gets -6 below, and LG falls through to return 0.
         if(!this.platform.equals("SE")) {
            if(this.platform.equals("NA")) {
               // Scan the key codes for one named as the first or left soft key.
               for(int keyCode = -125; keyCode <= 125; ++keyCode) {
                  // Code 0 is stepped over because getKeyName would reject it. Any other code that
                  // throws ends the whole scan through the outer catch with 0, and the scan
                  // returns the first code from -125 up whose name matches.
                  if(keyCode == 0) {
                     ++keyCode;
                  }

                  String name;
                  if((name = this.canvas.getKeyName(keyCode).toUpperCase()).indexOf("SOFT") >= 0) {
                     if(name.indexOf("1") >= 0) {
                        return keyCode;
                     }

                     if(name.indexOf("LEFT") >= 0) {
                        return keyCode;
                     }
                  }
               }
            }

            return result;
         }

         return -6;
      } catch (Throwable e) {
         return result;
      }
   }

   /**
    * Mirrors findLeftSoftKey for the right soft key, with fixed codes per tag, name probes, and 0
    * as the fallback.
    */
   private int findRightSoftKey() {
      int result = 0;
      try {
         if(this.platform.equals("motorola")) {
            String name21 = "";

            try {
               name21 = this.canvas.getKeyName(21).toUpperCase();
            } catch (IllegalArgumentException e) {
               ;
            }

            String nameNeg22 = "";

            try {
               nameNeg22 = this.canvas.getKeyName(-22).toUpperCase();
            } catch (IllegalArgumentException e) {
               ;
            }

            String name22 = "";

            try {
               name22 = this.canvas.getKeyName(22).toUpperCase();
            } catch (IllegalArgumentException e) {
               ;
            }

            // Motorola checks prefer names with SOFT and 2 over names with SOFT and RIGHT; each
            // check returns the code written in it.
            if(nameNeg22.indexOf("SOFT") >= 0 && nameNeg22.indexOf("2") >= 0) {
               return -22;
            }

            if(name21.indexOf("SOFT") >= 0 && name21.indexOf("2") >= 0) {
               return -22;
            }

            if(name22.indexOf("SOFT") >= 0 && name22.indexOf("2") >= 0) {
               return 22;
            }

            if(nameNeg22.indexOf("SOFT") >= 0 && nameNeg22.indexOf("RIGHT") >= 0) {
               return -21;
            }

            if(name21.indexOf("SOFT") >= 0 && name21.indexOf("RIGHT") >= 0) {
               return 22;
            }

            if(name22.indexOf("SOFT") >= 0 && name22.indexOf("RIGHT") >= 0) {
               return -22;
            }

            return result;
         }

         // Nokia and Samsung use the fixed code -7.
         if(this.platform.equals("nokia")) {
            return -7;
         }

         if(this.platform.equals("samsung")) {
            return -7;
         }

         if(this.platform.equals("siemens")) {
            String name;
            // Siemens is probed only at -4, and its name must hold SOFT together with 4 or RIGHT.
            if((name = this.canvas.getKeyName(-4).toUpperCase()).indexOf("SOFT") >= 0) {
               if(name.indexOf("4") >= 0) {
                  return -4;
               }

               if(name.indexOf("RIGHT") >= 0) {
                  return -4;
               }
            }

            return result;
         }

         // SE gets -7 below, and LG returns 0.
         if(!this.platform.equals("SE")) {
            if(this.platform.equals("NA")) {
               // Scan the key codes for one named as the second or right soft key.
               for(int keyCode = -125; keyCode <= 125; ++keyCode) {
                  // Same scan as the left key, but names with SOFT and any of 2, 4 or RIGHT match,
                  // checked in that order.
                  if(keyCode == 0) {
                     ++keyCode;
                  }

                  String name;
                  if((name = this.canvas.getKeyName(keyCode).toUpperCase()).indexOf("SOFT") >= 0) {
                     if(name.indexOf("2") >= 0) {
                        return keyCode;
                     }

                     if(name.indexOf("4") >= 0) {
                        return keyCode;
                     }

                     if(name.indexOf("RIGHT") >= 0) {
                        return keyCode;
                     }
                  }
               }
            }

            return result;
         }

         return -7;
      } catch (Throwable e) {
         return result;
      }
   }

   /**
    * Only Motorola (-23 when its name holds SOFT), Nokia (-5 when its name holds SOFT) and SE
    * (-10) get an option key; every other tag and any thrown lookup give 0.
    */
   private int findOptionKey() {
      try {
         if(this.platform.equals("motorola")) {
            if(this.canvas.getKeyName(-23).toUpperCase().indexOf("SOFT") >= 0) {
               return -23;
            }

            return 0;
         }

         if(this.platform.equals("nokia")) {
            if(this.canvas.getKeyName(-5).toUpperCase().indexOf("SOFT") >= 0) {
               return -5;
            }

            return 0;
         }

         // Every tag except SE ends here, so -10 below is reached only for SE.
         if(this.platform.equals("samsung") || this.platform.equals("siemens") || !this.platform.equals("SE")) {
            return 0;
         }

         return -10;
      } catch (Throwable e) {
         return 0;
      }
   }

   /**
    * Nokia and SE always get -8, whatever the key name says. Samsung gets -8 only when the name
    * contains CLEAR. Motorola, Siemens, LG and NA get 0, and any thrown lookup gives -8.
    */
   private int findClearKey() {
      try {
         if(this.platform.equals("motorola")) {
            return 0;
         }

         if(this.platform.equals("nokia")) {
            if(this.canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0) {
               return -8;
            }

            return -8;
         }

         if(this.platform.equals("samsung")) {
            if(this.canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0) {
               return -8;
            }

            return 0;
         }

         if(this.platform.equals("siemens") || !this.platform.equals("SE")) {
            return 0;
         }

         if(this.canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0) {
            return -8;
         }

         if(this.canvas.getKeyName(-8).toUpperCase().indexOf("C") < 0) {
            return -8;
         }

         return -8;
      } catch (Throwable e) {
         return -8;
      }
   }

   /**
    * Only the SE tag yields a secondary key, -11; every other tag gives 0.
    */
   private int findSecondaryKey() {
      try {
         if(this.platform.equals("motorola") || this.platform.equals("nokia") || this.platform.equals("samsung") || this.platform.equals("siemens")
               || !this.platform.equals("SE")) {
            return 0;
         }

         return -11;
      } catch (Throwable e) {
         return 0;
      }
   }

   // Translates a raw key code into the game's own key code; 254 means unknown.
   public int toAction(int keyCode) {
      // Codes 48 to 57 are the MIDP digit keys 0 to 9 and map to 200 to 209; star (42) and hash
      // (35) map to 212 and 211.
      switch(keyCode) {
      case 35:
         return 211;
      case 42:
         return 212;
      case 48:
         return 200;
      case 49:
         return 201;
      case 50:
         return 202;
      case 51:
         return 203;
      case 52:
         return 204;
      case 53:
         return 205;
      case 54:
         return 206;
      case 55:
         return 207;
      case 56:
         return 208;
      case 57:
         return 209;
      default:
         // Stored keys are compared in this order, so if two were detected as the same code the
         // earlier check decides the result.
         if(keyCode == this.softLeftKey) {
            return -201;
         }

         if(keyCode == this.softRightKey) {
            return -202;
         }

         if(keyCode == this.clearKey) {
            return -204;
         }

         if(keyCode == this.secondaryKey) {
            return -205;
         }

         if(keyCode == this.optionKey) {
            return -203;
         }

         if(keyCode == -50) {
            return -207;
         }

         int gameAction;
         try {
            // Game actions 1, 6, 2, 5 and 8 are the MIDP UP, DOWN, LEFT, RIGHT and FIRE constants,
            // mapped to 221 through 225. A code the Canvas rejects, or any other action, gives
            // 254.
            if((gameAction = this.canvas.getGameAction(keyCode)) == 1) {
               return 221;
            }
         } catch (IllegalArgumentException e) {
            return 254;
         }

         if(gameAction == 6) {
            return 222;
         }

         if(gameAction == 2) {
            return 223;
         }

         if(gameAction == 5) {
            return 224;
         }

         if(gameAction == 8) {
            return 225;
         }

         return 254;
      }
   }

   /**
    * Creates the shared mapper on the first call; later calls ignore their canvas argument and
    * return that first instance.
    */
   public static KeyMapper forCanvas(Canvas canvas) {
      if(instance == null) {
         instance = new KeyMapper(canvas);
      }

      return instance;
   }
}
