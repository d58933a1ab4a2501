/*
 * Builds a 3×2 grid of empty sectors and checks that Galaxy.linkSectors wires each sector to its
 * neighbours. The first index is read as the column (left/right) and the second as the row
 * (up/down), with null past the grid's edges.
 */
package es.meltelin.galacticonquerlite.data;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GalaxyTest {

	@Test
	public void linkSectorsJoinsNeighboursWithIAsColumnAndNullAtTheEdges() {
		SpaceSector[][] s = new SpaceSector[3][2];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 2; j++) {
				s[i][j] = new SpaceSector();
			}
		}
		Galaxy g = new Galaxy();
		g.setSectors(s);
		g.linkSectors();

		assertSame(s[0][1], s[1][1].getLeft());
		assertSame(s[2][1], s[1][1].getRight());
		assertSame(s[1][0], s[1][1].getUp());
		assertSame(s[1][1], s[1][0].getDown());
		assertNull(s[0][0].getLeft());
		assertNull(s[0][0].getUp());
		assertNull(s[2][1].getRight());
		assertNull(s[2][1].getDown());
	}
}
