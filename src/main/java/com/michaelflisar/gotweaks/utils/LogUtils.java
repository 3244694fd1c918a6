package com.michaelflisar.gotweaks.utils;

import com.michaelflisar.androknife2.holders.IntHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {

    /**
     * Scans the log dump since after (ms since the epoch) and adds one to the counter for each
     * matching line. An IOException ends the scan silently and keeps the count reached so far.
     */
    public static void checkLogForPokemons(long after, IntHolder iCaughtPokemons)
    {
        try
        {
            // "-d" dumps the buffered log and exits, so readLine reaches the end and the loop
            // stops. "-T" limits the dump to the lines logged since after.
            String since = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(after));
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-T", since, "time"});
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = br.readLine()) != null)
            {
                checkLineForPokemon(line, iCaughtPokemons);
            }
            br.close();
            process.destroy();
        }
        catch (IOException e)
        {
        }

    }

    private static void checkLineForPokemon(String line, IntHolder iCaughtPokemons) {

        // A line that matches both branches still counts only once, because the second branch is
        // an else-if.
        if (
            (line.contains("vibrate") && line.contains("PackageName: com.nianticlabs.pokemongo"))
            || line.contains("com.nianticlabs.pokemongo, ms: 500")
            )
        {
            iCaughtPokemons.increase();
        }
        else if (line.contains("Breadcrumb: UpdateMapPokemon : Adding wild pokemon:") && line.contains("Updating encounter")) {
            iCaughtPokemons.increase();
        }
    }

}
