/*
 * Transforms files and strings through a reversible byte-level encoding, with an access check
 * before any work. Each public file method normalizes its path strings, calls checkAccess on a
 * fresh instance, then passes java.io.File objects to a private copy routine. That routine creates
 * missing parent directories and streams the source in 512 KiB chunks through a per-byte encoder
 * or decoder into the destination. Encoding adds 12, or a key-derived offset, to each byte and
 * then swaps certain digit pairs in its decimal text; decoding swaps the same pairs and subtracts
 * the same offset. String methods delegate to one shared Seigneur instance, and initialize
 * supplies the package prefixes handed to the AccessGuard base class.
 */
package Manager.LS.Dieu;

import access.guard.AccessDeniedException;
import access.guard.AccessGuard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import system.nerf.CFunctionBox;

/**
 * Final class whose members are all static; each public method except main builds a throwaway Amen
 * only to call checkAccess before doing any work.
 */
public final class Amen extends AccessGuard
{	
    /**
     * Single static instance used by every paroleAuCiel and paroleSurTerre call, so all callers
     * share whatever state it keeps.
     */
    private static Seigneur wordCodec = new Seigneur();

    /**
     * Envoi de fichiers au ciel
     * @param source
     * @param destination
     */
    public static boolean auCiel(String source, String destination) throws SecurityException
    {
        // Stays false unless the whole encoded copy finishes; access denial and every caught
        // exception leave it false.
        boolean done =false;
        
        try
        {
            new Amen().checkAccess();
            // Backslashes become slashes, then "//" is collapsed twice because String.replace
            // makes one non-overlapping pass: "x////y" becomes "x//y", then "x/y".
            done = copyFileEncoded(new File(source.replace("\\", "/").replace("//", "/").replace("//", "/")),new File(destination.replace("\\", "/").replace("//", "/").replace("//", "/")));
        }
        catch(AccessDeniedException ade)
        {
            //on ne fait rien
        }
        
        catch(Exception ex)
        {
            //on ne fait rien
        }
        
        return done;
    }
    
    /**
     * Envoi de fichiers au ciel
     * @param source
     * @param destination
     */
    public static boolean auCiel(String source, String destination,String key) throws SecurityException
    {
        // Same flow as the unkeyed overload but with a key-derived offset; unlike that overload,
        // failures are reported on stdout or as a stack trace rather than silently dropped.
        boolean done =false;
        
        try
        {
            new Amen().checkAccess();
            // Decoding subtracts the offset derived from the key it is given, so only a key
            // yielding the same offset restores these bytes through surTerre(source, key).
            done = copyFileEncodedWithKey(new File(source.replace("\\", "/").replace("//", "/").replace("//", "/")),new File(destination.replace("\\", "/").replace("//", "/").replace("//", "/")),key);
        }
        catch(AccessDeniedException ade)
        {
            System.out.println("ERROR COPY : " + ade.getMessage() +" / " + ade.getLocalizedMessage() + " / " + source +" > " + destination);
        }
        
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        return done;
    }
    
    /**
     * Inverse of encodeByte: swaps the same digit pairs in the decimal text, then subtracts 12
     * with byte wrap-around. Each swap maps a digit to its partner and back without changing the
     * sign or the digit count, so swapping twice restores the text. Example: encodeByte(5) gives
     * 5+12=17, then "17" becomes "13"; here "13" becomes "17" and 17-12=5.
     */
    private static byte decodeByte(byte aByte)
    {
        
        // For positives, index 1 is the units digit of a two-digit value and the middle digit of a
        // three-digit one; values 1 to 9 have length 1, skip the swap and reach the plain
        // subtraction at the end.
        if (aByte > 0)
        {
            String bytestr = "" + (int)aByte;

            if (bytestr.length() > 1)
            {
                if (bytestr.charAt(1) == '0')
                {
                    bytestr = bytestr.charAt(0) + "1" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '1')
                {
                    bytestr = bytestr.charAt(0) + "0" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '7')
                {
                    bytestr = bytestr.charAt(0) + "3" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '3')
                {
                    bytestr = bytestr.charAt(0) + "7" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '5')
                {
                    bytestr = bytestr.charAt(0) + "9" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '9')
                {
                    bytestr = bytestr.charAt(0) + "5" + bytestr.substring(2);
                }

                else if (bytestr.length() == 2 && bytestr.charAt(1) == '6')
                {
                    bytestr = bytestr.charAt(0) + "2";
                }

                else if (bytestr.length() == 2 && bytestr.charAt(1) == '2')
                {
                    bytestr = bytestr.charAt(0) + "6";
                }

                // The subtraction is done in int and cast back; e.g. "11" swaps to "10", and 10-12
                // gives -2, matching encodeByte(-2), which yields 11.
                return (byte) (Byte.parseByte(bytestr) - 12);
            }

        }

        else if (aByte < 0)
        {
            // For negatives the first digit sits at index 1 and the swapped digit at index 2; -1
            // to -9 have length 2 and skip the swap.
            String bytestr = "" + (int)aByte;

            if (bytestr.length() > 2)
            {
                if (bytestr.charAt(2) == '0')
                {
                    bytestr = "-" + bytestr.charAt(1) + "1" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '1')
                {
                    bytestr = "-" + bytestr.charAt(1) + "0" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '7')
                {
                    bytestr = "-" + bytestr.charAt(1) + "4" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '4')
                {
                    bytestr = "-" + bytestr.charAt(1) + "7" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '5')
                {
                    bytestr = "-" + bytestr.charAt(1) + "8" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '8')
                {
                    bytestr = "-" + bytestr.charAt(1) + "5" + bytestr.substring(3);
                }

                else if (bytestr.length() == 3 && bytestr.charAt(2) == '6')
                {
                    bytestr = "-" + bytestr.charAt(1) + "2";
                }

                else if (bytestr.length() == 3 && bytestr.charAt(2) == '2')
                {
                    bytestr = "-" + bytestr.charAt(1) + "6";
                }

                // The cast wraps across -128: encodeByte(120) produces -124 (120+12 overflows),
                // "-124" is not swapped, and -124-12 = -136 casts back to 120.
                return (byte) (Byte.parseByte(bytestr) - 12);
            }

        }
        
        
        
        // Reached for 0, 1..9 and -1..-9, none of which are swapped; e.g. 0 gives -12, the inverse
        // of encodeByte(-12) = 0.
        return (byte) (aByte - 12);
    }

    /**
     * Keyed counterpart of encodeByte: the same digit swaps, but the added offset comes from the
     * key's hashCode instead of the fixed 12.
     */
    private static byte encodeByteWithKey(byte aByte, String key)
    {
        // A null key throws NullPointerException here; copyFileEncodedWithKey catches it and
        // reports false.
        int n = key.hashCode() + 2;
        
        // The sign is dropped before halving so the loop below shrinks the magnitude toward a
        // single digit.
        if(n < 0)
        {
            n = n * -1;
        }
        
        // Halves at least once and stops at 9 or below: a hashCode of 100 gives 102, then 51, 25,
        // 12, 6, so 6 is added.
        do
        {
            n = n / 2;
        }while(n > 9);
        
        // The compound assignment narrows back to byte, so values near 127 wrap to negatives
        // before the digit swap.
        aByte += n;
        
        if (aByte > 0)
        {
            String bytestr = "" + (int)aByte;

            if (bytestr.length() > 1)
            {
                if (bytestr.charAt(1) == '1')
                {
                    bytestr = bytestr.charAt(0) + "0" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '0')
                {
                    bytestr = bytestr.charAt(0) + "1" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '3')
                {
                    bytestr = bytestr.charAt(0) + "7" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '7')
                {
                    bytestr = bytestr.charAt(0) + "3" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '9')
                {
                    bytestr = bytestr.charAt(0) + "5" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '5')
                {
                    bytestr = bytestr.charAt(0) + "9" + bytestr.substring(2);
                }

                else if (bytestr.length() == 2 && bytestr.charAt(1) == '2')
                {
                    bytestr = bytestr.charAt(0) + "6";
                }

                else if (bytestr.length() == 2 && bytestr.charAt(1) == '6')
                {
                    bytestr = bytestr.charAt(0) + "2";
                }

                // The swaps keep the text within byte range, so the parsed int narrows back
                // without change.
                aByte = (byte) Integer.parseInt(bytestr);
            }

        }

        else if (aByte < 0)
        {
            String bytestr = "" + (int)aByte;

            if (bytestr.length() > 2)
            {
                if (bytestr.charAt(2) == '1')
                {
                    bytestr = "-" + bytestr.charAt(1) + "0" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '0')
                {
                    bytestr = "-" + bytestr.charAt(1) + "1" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '4')
                {
                    bytestr = "-" + bytestr.charAt(1) + "7" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '7')
                {
                    bytestr = "-" + bytestr.charAt(1) + "4" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '8')
                {
                    bytestr = "-" + bytestr.charAt(1) + "5" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '5')
                {
                    bytestr = "-" + bytestr.charAt(1) + "8" + bytestr.substring(3);
                }

                else if (bytestr.length() == 3 && bytestr.charAt(2) == '2')
                {
                    bytestr = "-" + bytestr.charAt(1) + "6";
                }

                else if (bytestr.length() == 3 && bytestr.charAt(2) == '6')
                {
                    bytestr = "-" + bytestr.charAt(1) + "2";
                }

                aByte = (byte) Integer.parseInt(bytestr);
            }

        }
        
        
        return aByte;
    }
    
    /**
     * Streams source through decodeBytes into destination; returns true only when the read loop
     * reaches end of file, false on any I/O failure.
     */
    private static boolean copyFileDecoded(File source, File destination) throws SecurityException
    {
        boolean done = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        
            try
            {
                // The parent directory is cut from the absolute path at the last backslash if the
                // path contains one, otherwise at the last slash; mkdirs then creates the whole
                // missing chain.
                File dossierCible = new File(destination.getAbsolutePath().substring(0,destination.getAbsolutePath().lastIndexOf((destination.getAbsolutePath().contains("\\")?"\\":"/"))));
                if(!dossierCible.exists())
                {
                    dossierCible.mkdirs();
                }
                // createNewFile leaves an existing file as it is; the FileOutputStream opened
                // below truncates it in either case.
                destination.createNewFile();

                fis = new FileInputStream(source);
                fos = new FileOutputStream(destination);
                // read may fill less than the 512 KiB buffer, so only the first length bytes are
                // transformed and written, never stale bytes left over from an earlier pass.
                byte[] buffer = new byte[1024*512];
                int length;

                while((length = fis.read(buffer)) != -1)
                {
                    // decodeBytes returns exactly length bytes, so writing from offset 0 for
                    // length covers the whole chunk.
                    fos.write(decodeBytes(buffer, length),0,length);
                }
                
                
                

                done = true;

            }
            catch(FileNotFoundException fnfEx)
            {
                //échec de la copie : done reste false
            }
            catch(IOException ioEx)
            {
                //échec de la copie : done reste false
            }
            
            finally
            {
                // fis or fos is still null when opening failed; the NullPointerException from
                // close is swallowed like any other close failure, and the second close runs
                // regardless of the first.
                try
                {
                    fis.close();
                }
                catch(Exception e)
                {
                    
                }
                try
                {
                    fos.close();
                }
                catch(Exception e)
                {
                    
                }
            }
            
        
        return done;
    }
    
    /**
     * Same as copyFileDecoded but each byte goes through decodeByteWithKey, so the key must yield
     * the offset used when the file was encoded.
     */
    private static boolean copyFileDecodedWithKey(File source, File destination, String key) throws SecurityException
    {
        boolean done = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        
            try
            {
                File dossierCible = new File(destination.getAbsolutePath().substring(0,destination.getAbsolutePath().lastIndexOf((destination.getAbsolutePath().contains("\\")?"\\":"/"))));
                if(!dossierCible.exists())
                {
                    dossierCible.mkdirs();
                }
                destination.createNewFile();

                fis = new FileInputStream(source);
                fos = new FileOutputStream(destination);
                byte[] buffer = new byte[1024*512];
                int length;

                while((length = fis.read(buffer)) != -1)
                {
                    fos.write(decodeBytesWithKey(buffer, length,key),0,length);
                }
                
                
                

                done = true;

            }
            catch(FileNotFoundException fnfEx)
            {
                //échec de la copie : done reste false
            }
            catch(IOException ioEx)
            {
                //échec de la copie : done reste false
            }
            
            finally
            {
                try
                {
                    fis.close();
                }
                catch(Exception e)
                {
                    
                }
                try
                {
                    fos.close();
                }
                catch(Exception e)
                {
                    
                }
            }
            
        
        return done;
    }
    
    /**
     * Runs the first length bytes through decodeByte in order and returns a new array of exactly
     * that size; the caller's buffer is not modified, and the Vector is only an intermediate list
     * copied into the array.
     */
    private static byte[] decodeBytes(byte[] someBytes, int length)
    {
        Vector<Byte> dtByte = new Vector<Byte>();
        
        for(int i=0;i<length;i++)
        {
            dtByte.add(decodeByte(someBytes[i]));
        }
        
        byte[] decoded = new byte[dtByte.size()];
        
        int y=0;
        for(Byte x : dtByte)
        {
            decoded[y]=x;
            y++;
        }
        
        return decoded;
    }
    
    /**
     * Same as decodeBytes with the key passed to every byte; the offset is recomputed from the key
     * for each byte.
     */
    private static byte[] decodeBytesWithKey(byte[] someBytes, int length,String key)
    {
        Vector<Byte> dtByte = new Vector<Byte>();
        
        for(int i=0;i<length;i++)
        {
            dtByte.add(decodeByteWithKey(someBytes[i],key));
        }
        
        byte[] decoded = new byte[dtByte.size()];
        
        int y=0;
        for(Byte x : dtByte)
        {
            decoded[y]=x;
            y++;
        }
        
        return decoded;
    }
    
    /**
     * Adds 12 with byte wrap-around, then swaps digits in the decimal text: for positives the
     * second character 0↔1, 3↔7, 5↔9, and 2↔6 only in two-digit values; for negatives the digit at
     * index 2 0↔1, 4↔7, 5↔8, and 2↔6 only at length 3. Example: 5 becomes 17, then "13".
     */
    private static byte encodeByte(byte aByte)
    {
        // Wraps at the top of the range: 116 + 12 = 128 becomes -128.
        aByte += 12;

        if(aByte > 0)
        {
            String bytestr = "" + (int)aByte;

            if(bytestr.length() > 1)
            {
                if(bytestr.charAt(1) == '1')
                {
                    bytestr = bytestr.charAt(0) + "0" + bytestr.substring(2);
                }
                else if(bytestr.charAt(1) == '0')
                {
                    bytestr = bytestr.charAt(0) + "1" + bytestr.substring(2);
                }
                else if(bytestr.charAt(1) == '3')
                {
                    bytestr = bytestr.charAt(0) + "7" + bytestr.substring(2);
                }
                else if(bytestr.charAt(1) == '7')
                {
                    bytestr = bytestr.charAt(0) + "3" + bytestr.substring(2);
                }
                else if(bytestr.charAt(1) == '9')
                {
                    bytestr = bytestr.charAt(0) + "5" + bytestr.substring(2);
                }
                else if(bytestr.charAt(1) == '5')
                {
                    bytestr = bytestr.charAt(0) + "9" + bytestr.substring(2);
                }
                else if(bytestr.length() == 2 && bytestr.charAt(1) == '2')
                {
                    bytestr = bytestr.charAt(0) + "6";
                }
                else if(bytestr.length() == 2 && bytestr.charAt(1) == '6')
                {
                    bytestr = bytestr.charAt(0) + "2";
                }

                aByte = (byte) Integer.parseInt(bytestr);
            }
        }
        else if(aByte < 0)
        {
            String bytestr = "" + (int)aByte;

            // Negatives of length 2 (-1 to -9) are left as they are, as are 0 and 1..9 above.
            if(bytestr.length() > 2)
            {
                if(bytestr.charAt(2) == '1')
                {
                    bytestr = "-" + bytestr.charAt(1) + "0" + bytestr.substring(3);
                }
                else if(bytestr.charAt(2) == '0')
                {
                    bytestr = "-" + bytestr.charAt(1) + "1" + bytestr.substring(3);
                }
                else if(bytestr.charAt(2) == '4')
                {
                    bytestr = "-" + bytestr.charAt(1) + "7" + bytestr.substring(3);
                }
                else if(bytestr.charAt(2) == '7')
                {
                    bytestr = "-" + bytestr.charAt(1) + "4" + bytestr.substring(3);
                }
                else if(bytestr.charAt(2) == '8')
                {
                    bytestr = "-" + bytestr.charAt(1) + "5" + bytestr.substring(3);
                }
                else if(bytestr.charAt(2) == '5')
                {
                    bytestr = "-" + bytestr.charAt(1) + "8" + bytestr.substring(3);
                }
                else if(bytestr.length() == 3 && bytestr.charAt(2) == '2')
                {
                    bytestr = "-" + bytestr.charAt(1) + "6";
                }
                else if(bytestr.length() == 3 && bytestr.charAt(2) == '6')
                {
                    bytestr = "-" + bytestr.charAt(1) + "2";
                }

                aByte = (byte) Integer.parseInt(bytestr);
            }
        }
        
        
        
        return aByte;
    }
    
    /**
     * Recomputes the encoder's offset from the same key, undoes the digit swap first, then
     * subtracts the offset; the order mirrors encodeByteWithKey in reverse.
     */
    private static byte decodeByteWithKey(byte aByte, String key)
    {
        
        int n = key.hashCode() + 2;
        
        if(n < 0)
        {
            n = n * -1;
        }
        
        do
        {
            n = n / 2;
        }while(n > 9);
        
        
        

        if (aByte > 0)
        {
            String bytestr = "" + (int)aByte;

            if (bytestr.length() > 1)
            {
                if (bytestr.charAt(1) == '0')
                {
                    bytestr = bytestr.charAt(0) + "1" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '1')
                {
                    bytestr = bytestr.charAt(0) + "0" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '7')
                {
                    bytestr = bytestr.charAt(0) + "3" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '3')
                {
                    bytestr = bytestr.charAt(0) + "7" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '5')
                {
                    bytestr = bytestr.charAt(0) + "9" + bytestr.substring(2);
                }

                else if (bytestr.charAt(1) == '9')
                {
                    bytestr = bytestr.charAt(0) + "5" + bytestr.substring(2);
                }

                else if (bytestr.length() == 2 && bytestr.charAt(1) == '6')
                {
                    bytestr = bytestr.charAt(0) + "2";
                }

                else if (bytestr.length() == 2 && bytestr.charAt(1) == '2')
                {
                    bytestr = bytestr.charAt(0) + "6";
                }

                // The int result is narrowed to byte, so subtracting below -128 wraps back to
                // positives, undoing the wrap the encoder's addition caused.
                return (byte) (Byte.parseByte(bytestr) - n);
            }

        }

        else if (aByte < 0)
        {
            String bytestr = "" + (int)aByte;

            if (bytestr.length() > 2)
            {
                if (bytestr.charAt(2) == '0')
                {
                    bytestr = "-" + bytestr.charAt(1) + "1" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '1')
                {
                    bytestr = "-" + bytestr.charAt(1) + "0" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '7')
                {
                    bytestr = "-" + bytestr.charAt(1) + "4" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '4')
                {
                    bytestr = "-" + bytestr.charAt(1) + "7" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '5')
                {
                    bytestr = "-" + bytestr.charAt(1) + "8" + bytestr.substring(3);
                }

                else if (bytestr.charAt(2) == '8')
                {
                    bytestr = "-" + bytestr.charAt(1) + "5" + bytestr.substring(3);
                }

                else if (bytestr.length() == 3 && bytestr.charAt(2) == '6')
                {
                    bytestr = "-" + bytestr.charAt(1) + "2";
                }

                else if (bytestr.length() == 3 && bytestr.charAt(2) == '2')
                {
                    bytestr = "-" + bytestr.charAt(1) + "6";
                }

                return (byte) (Byte.parseByte(bytestr) - n);
            }

        }
        
        
        
        return (byte) (aByte - n);
    }
    
    /**
     * Same structure as copyFileDecoded but runs each chunk through encodeBytes; auCiel is its
     * only caller in this class.
     */
    private static boolean copyFileEncoded(File source, File destination) throws SecurityException
    {
        boolean done = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        
        
        
            try
            {
                File dossierCible = new File(destination.getAbsolutePath().substring(0,destination.getAbsolutePath().lastIndexOf(destination.getAbsolutePath().contains("\\")?"\\":"/")));
                
                if(!dossierCible.exists())
                {
                    dossierCible.mkdirs();
                }
                
                destination.createNewFile();

                fis = new FileInputStream(source);
                fos = new FileOutputStream(destination);
                byte[] buffer = new byte[1024*512];
                int length;

                while((length = fis.read(buffer)) != -1)
                {
                    // encodeBytes returns one byte per input byte, so writing length bytes covers
                    // the whole chunk.
                    fos.write(encodeBytes(buffer,length),0,length);
                }
                
                
                

                done = true;

            }
            catch(FileNotFoundException fnfEx)
            {
                //échec de la copie : done reste false
            }
            catch(IOException ioEx)
            {
                //échec de la copie : done reste false
            }
            
            finally
            {
                try
                {
                    fis.close();
                }
                catch(Exception e)
                {
                    
                }
                try
                {
                    fos.close();
                }
                catch(Exception e)
                {
                    
                }
            }
            
        
        return done;
    }
    
    /**
     * Keyed encoding copy; besides I/O failures it also catches any other Exception, such as a
     * NullPointerException from a null key, and reports false.
     */
    private static boolean copyFileEncodedWithKey(File source, File destination,String key) throws SecurityException
    {
        boolean done = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        
        
        
            try
            {
                File dossierCible = new File(destination.getAbsolutePath().substring(0,destination.getAbsolutePath().lastIndexOf(destination.getAbsolutePath().contains("\\")?"\\":"/")));
                
                if(!dossierCible.exists())
                {
                    dossierCible.mkdirs();
                }
                
                destination.createNewFile();

                fis = new FileInputStream(source);
                fos = new FileOutputStream(destination);
                byte[] buffer = new byte[1024*512];
                int length;

                while((length = fis.read(buffer)) != -1)
                {
                    fos.write(encodeBytesWithKey(buffer,length,key),0,length);
                }
                
                
                

                done = true;

            }
            catch(FileNotFoundException fnfEx)
            {
                //échec de la copie : done reste false
            }
            catch(IOException ioEx)
            {
                //échec de la copie : done reste false
            }
            catch(Exception e)
            {
                //échec de la copie : done reste false
            }
            
            finally
            {
                try
                {
                    fis.close();
                }
                catch(Exception e)
                {
                    
                }
                try
                {
                    fos.close();
                }
                catch(Exception e)
                {
                    
                }
            }
            
        
        return done;
    }
    
    /**
     * Runs the first length bytes through encodeByte in order and returns a new array of exactly
     * that size, leaving the buffer itself unchanged.
     */
    private static byte[] encodeBytes(byte[] someBytes,int length)
    {
        Vector<Byte> dtByte = new Vector<Byte>();
        
        for(int i=0;i<length;i++)
        {
            dtByte.add(encodeByte(someBytes[i]));
        }
        
        byte[] encoded = new byte[dtByte.size()];
        
        int y=0;
        for(Byte x : dtByte)
        {
            encoded[y]=x;
            y++;
        }
        
        return encoded;
    }
   
    /**
     * Same as encodeBytes with the key passed to every byte; the offset is recomputed from the key
     * for each byte.
     */
    private static byte[] encodeBytesWithKey(byte[] someBytes,int length,String key)
    {
        Vector<Byte> dtByte = new Vector<Byte>();
        
        for(int i=0;i<length;i++)
        {
            dtByte.add(encodeByteWithKey(someBytes[i],key));
        }
        
        byte[] encoded = new byte[dtByte.size()];
        
        int y=0;
        for(Byte x : dtByte)
        {
            encoded[y]=x;
            y++;
        }
        
        return encoded;
    }
    
    /**
     * Prints "//": replaceAll makes one left-to-right pass over non-overlapping matches, so four
     * slashes shrink to two, which is why the path normalizers collapse "//" twice.
     */
    public static void main(String[] args)
    {
        System.out.println("////".replaceAll("//", "/"));
    }
    
    /**
     * Returns the Seigneur result when checkAccess passes and the call succeeds; on any exception
     * it prints the message to stderr and returns the input unchanged.
     */
    public static String paroleAuCiel(String paroles)
    {
        try
        {
            new Amen().checkAccess();
            paroles = wordCodec.envoyerAuCiel(paroles);
        }
        catch(Exception e)
        {
            System.err.println(e.getMessage());
            
        }
        
        return paroles;
    }
    
    /**
     * Keyed form: the key is handed straight to the shared codec, and failure again returns the
     * input unchanged after printing to stderr.
     */
    public static String paroleAuCiel(String paroles,String key)
    {
        try
        {
            new Amen().checkAccess();
            paroles = wordCodec.envoyerAuCiel(paroles,key);
        }
        catch(Exception e)
        {
            System.err.println(e.getMessage());
            
        }
        
        return paroles;
    }
    
    /**
     * Same handling as paroleAuCiel, calling renvoyerSurTerre on the shared codec; any exception
     * leaves the input string as the result.
     */
    public static String paroleSurTerre(String paroles)
    {
        try
        {
            new Amen().checkAccess();
            paroles = wordCodec.renvoyerSurTerre(paroles);
        }
        catch(Exception e)
        {
            System.err.println(e.getMessage());
            
        }
        
        return paroles;
    }
    
    
    /**
     * Decodes source into a new temporary file and returns that file's absolute path with slashes
     * normalized; access denial or any exception gives an empty string.
     */
    public static String surTerre(String source) throws SecurityException
    {
        try
        {
            new Amen().checkAccess();
            
            File f = new File(source.replace("\\", "/").replace("//", "/").replace("//", "/"));
            
            // CFunctionBox creates the temporary file from the fixed prefix and the ".3ls" suffix;
            // the decoded bytes overwrite it.
            File destination = CFunctionBox.createFichierTemporaireGeneral("art52-picGC2stb", ".3ls");
            
            copyFileDecoded(f,destination);
            
            // The returned path gets the same slash normalization as the inputs, so callers always
            // see forward slashes.
            return destination.getAbsolutePath().replace("\\", "/").replace("//", "/").replace("//", "/");
            
        }
        catch(AccessDeniedException ade)
        {
            //on ne fait rien
        }
        
        catch(Exception ex)
        {
            //on ne fait rien
        }
        
        return "";
    }
    
    /**
     * Keyed decode into a temporary file; the key must yield the same offset as the one given to
     * auCiel, and failures other than access denial are printed with a stack trace.
     */
    public static String surTerre(String source,String key) throws SecurityException
    {
        try
        {
            new Amen().checkAccess();
            
            File f = new File(source.replace("\\", "/").replace("//", "/").replace("//", "/"));
            
            File destination = CFunctionBox.createFichierTemporaireGeneral("art53-picGC2stb", ".3ls");
            
            copyFileDecodedWithKey(f,destination,key);
            
            return destination.getAbsolutePath().replace("\\", "/").replace("//", "/").replace("//", "/");
            
        }
        catch(AccessDeniedException ade)
        {
            //on ne fait rien
        }
        
        catch(Exception ex)
        {
            System.out.println("ERROR - Amen.surTerre (2) : " + ex.getMessage());
            ex.printStackTrace();
        }
        
        return "";
    }

    /**
     * Registers sixteen package-name prefixes with the AccessGuard base class through addPrefix;
     * checkAccess is called at the start of every public method except main.
     */
    @Override
    protected void initialize()
    {
        this.addPrefix("Cerveau.nerf");
        this.addPrefix("Cerveau.lifer");
        this.addPrefix("Cloud");
        this.addPrefix("Manager.Activation");
        this.addPrefix("Manager.Errors");
        this.addPrefix("Manager.LS");
        this.addPrefix("Manager.Metier");
        this.addPrefix("Manager.data");
        this.addPrefix("Manager.LimitedAcces");
        this.addPrefix("Client.Developpement.CFunctionsClient");
        this.addPrefix("Client.Interfaces");
        this.addPrefix("Test.Frame");
        this.addPrefix("Live.ls");
        this.addPrefix("Metier.GCBean");
        this.addPrefix("metier.ServerRelation");
        this.addPrefix("com.ls.client.conf");
    }
    
}
