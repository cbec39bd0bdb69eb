/* The Quickstart page works with the plain DOM; no library is loaded here. */
