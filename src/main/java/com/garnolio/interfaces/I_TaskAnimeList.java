/*
 * Reports the end of an anime list task; PhpBaseLogic implements it.
 */
package com.garnolio.interfaces;

public interface I_TaskAnimeList {
    void animeListTaskFinished(boolean isErrorHappened);
}
