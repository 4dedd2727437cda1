/*
 * LevelGenerator writes the word-search levels that Game loads from the assets: for every board
 * size N from 6 to 15 and level L from 1 to 200, NxN/NxN_arrL.txt holds the grid (N lines of N
 * letters separated by single spaces) and NxN/NxN_listL.txt the level's words, one per line.
 *
 * The levels are not committed. The build runs this program before aapt packs the assets into
 * the apk:
 *
 *     java src/main/levels/LevelGenerator.java src/main/levels/words.txt <assetsDir>
 *
 * Each size has its own Random seeded from the size, so every run writes identical files.
 * A level of size N has N words (the game reuses the word-list views of the first level, so the
 * count must not vary), each 3 to N letters long and laid along one of the eight directions,
 * crossing other words only where the letters agree. No word is a palindrome, and no word in a
 * level contains another word of that level or its reverse, so every word is found one way only.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LevelGenerator {

	static final int MIN_SIZE = 6, MAX_SIZE = 15, LEVELS = 200;
	// Row and column steps of the eight directions: E, W, S, N, SE, NW, NE, SW.
	static final int[] DR = { 0, 0, 1, -1, 1, -1, -1, 1 };
	static final int[] DC = { 1, -1, 0, 0, 1, -1, 1, -1 };

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java LevelGenerator.java <wordsFile> <outDir>");
			System.exit(2);
		}
		List<String> words = new ArrayList<>();
		for (String line : Files.readAllLines(Path.of(args[0]))) {
			String w = line.trim();
			if (w.isEmpty())
				continue;
			if (!w.matches("[A-Z]{3,15}") || w.equals(reverse(w)) || words.contains(w))
				throw new IllegalArgumentException("bad word in " + args[0] + ": " + w);
			words.add(w);
		}
		for (int n = MIN_SIZE; n <= MAX_SIZE; n++) {
			Random random = new Random(n);
			List<String> pool = new ArrayList<>();
			for (String w : words)
				if (w.length() <= n)
					pool.add(w);
			Path dir = Path.of(args[1], n + "x" + n);
			Files.createDirectories(dir);
			for (int level = 1; level <= LEVELS; level++) {
				char[][] grid = new char[n][n];
				List<String> chosen = new ArrayList<>();
				// Start the level over until all n words have found a place.
				while (!fillLevel(grid, chosen, pool, n, random)) {
					grid = new char[n][n];
					chosen.clear();
				}
				StringBuilder arr = new StringBuilder();
				for (int r = 0; r < n; r++) {
					for (int c = 0; c < n; c++) {
						if (grid[r][c] == 0)
							grid[r][c] = (char) ('A' + random.nextInt(26));
						arr.append(grid[r][c]).append(c < n - 1 ? ' ' : '\n');
					}
				}
				Files.writeString(dir.resolve(n + "x" + n + "_arr" + level + ".txt"), arr);
				Files.writeString(dir.resolve(n + "x" + n + "_list" + level + ".txt"),
						String.join("\n", chosen) + "\n");
			}
		}
	}

	/** Picks and places words until there are count of them; false if that takes too long. */
	static boolean fillLevel(char[][] grid, List<String> chosen, List<String> pool, int count,
			Random random) {
		for (int picks = 0; picks < 50 * count && chosen.size() < count; picks++) {
			String w = pool.get(random.nextInt(pool.size()));
			if (clashes(w, chosen))
				continue;
			for (int tries = 0; tries < 100; tries++) {
				if (place(grid, w, random.nextInt(grid.length), random.nextInt(grid.length),
						random.nextInt(8))) {
					chosen.add(w);
					break;
				}
			}
		}
		return chosen.size() == count;
	}

	/** True if w, or w reversed, contains or is contained in a word already chosen. */
	static boolean clashes(String w, List<String> chosen) {
		String rw = reverse(w);
		for (String o : chosen)
			if (o.contains(w) || o.contains(rw) || w.contains(o) || rw.contains(o))
				return true;
		return false;
	}

	/** Writes w from (r, c) in direction d if it stays on the board and agrees with the letters there. */
	static boolean place(char[][] grid, String w, int r, int c, int d) {
		int n = grid.length, len = w.length();
		int endR = r + DR[d] * (len - 1), endC = c + DC[d] * (len - 1);
		if (endR < 0 || endR >= n || endC < 0 || endC >= n)
			return false;
		for (int i = 0; i < len; i++) {
			char g = grid[r + DR[d] * i][c + DC[d] * i];
			if (g != 0 && g != w.charAt(i))
				return false;
		}
		for (int i = 0; i < len; i++)
			grid[r + DR[d] * i][c + DC[d] * i] = w.charAt(i);
		return true;
	}

	static String reverse(String s) {
		return new StringBuilder(s).reverse().toString();
	}
}
