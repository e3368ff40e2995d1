/*
 * Keeps each player's remaining roll count, keyed by the UUID's string form, plus a list of custom
 * currency names.
 */
package me.zalritor.casinox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class CasinoSaveData {

  public HashMap<String, Integer> playerRollsLeft = new HashMap<>();

  public List<String> customCurrencies = new ArrayList<String>();

  public void putRolls(UUID player, int rolls){
    this.playerRollsLeft.put(player.toString(), rolls);
  }

  public int getRolls(UUID player) {
    // Players with no stored entry read as zero rolls.
    return this.playerRollsLeft.getOrDefault(player.toString(), 0);
  }
}
