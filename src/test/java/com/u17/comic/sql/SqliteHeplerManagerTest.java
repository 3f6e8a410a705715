/*
 * Checks create, read, update and delete through two DAOs. ImageEntityDao works on the default
 * database that the manager's init opens. TucaoEntityDao works on a per-chapter database that
 * initPartDataBaseHelper opens for a chapter id and releasePartDataBaseHelper releases.
 */
package com.u17.comic.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.u17.comic.Host;
import com.u17.comic.U17Comic;
import com.u17.comic.dao.ImageEntityDao;
import com.u17.comic.dao.TucaoEntityDao;
import com.u17.comic.entity.ImageEntity;
import com.u17.comic.entity.TucaoEntity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqliteHeplerManagerTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.setUp();
	}

	@Test
	public void defaultDatabaseRowsAreInsertedQueriedUpdatedAndDeleted() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// init must run before ImageEntityDao is used; /u17/data/ is the folder passed to it.
		U17Comic.getManager(context).init(context, "/u17/data/");
		ImageEntityDao dao = ImageEntityDao.getInstance();
		ImageEntity image = new ImageEntity();
		image.setId(990101);
		image.setChapterId(9901);
		image.setTotalTucao(2);
		image.setUrl("http://img.example/a.png");
		dao.insert(image);

		// The count comes back as a Long.
		assertEquals(Long.valueOf(1), dao.getImageCountByChapterId(9901));
		image.setUrl("http://img.example/b.png");
		dao.update(image);
		ImageEntity read = dao.getById("990101");
		assertEquals("http://img.example/b.png", read.getUrl());
		// Fields the update did not change, such as totalTucao, read back as before.
		assertEquals(Integer.valueOf(2), read.getTotalTucao());

		dao.delete(image);
		assertNull(dao.getById("990101"));
	}

	@Test
	public void chapterPartDatabaseRowsAreInsertedQueriedUpdatedAndDeleted() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		SqliteHeplerManager manager = U17Comic.getManager(context);
		manager.init(context, "/u17/data/");
		// Opens the tucao database for chapter 9902; the TucaoEntityDao calls below pass 9902 to
		// reach it.
		manager.initPartDataBaseHelper("9902", TucaoEntity.class);
		TucaoEntityDao dao = new TucaoEntityDao();
		for (int id = 1; id <= 2; id++)
		{
			TucaoEntity tucao = new TucaoEntity();
			tucao.setId(id);
			tucao.setImageId(990201);
			tucao.setChapterId(9902);
			tucao.setContent("t" + id);
			dao.insert(tucao);
		}
		assertEquals(2, dao.getTucaosByImageId(990201, 9902).size());

		TucaoEntity edited = new TucaoEntity();
		edited.setId(2);
		edited.setImageId(990201);
		edited.setChapterId(9902);
		edited.setContent("edited");
		dao.update(edited);
		// The asserts expect the row with id 1 first, then the edited row.
		List<TucaoEntity> up = dao.getSpecifiedTucaos(990201, 100000000, false, 20, 9902);
		assertEquals("t1", up.get(0).toDisplayJson().getString("content"));
		assertEquals("edited", up.get(1).toDisplayJson().getString("content"));

		dao.delete(edited);
		assertEquals(1, dao.getTucaosByImageId(990201, 9902).size());
		// Removes every remaining tucao of the image.
		dao.deleteTucaoByImageId(990201, 9902);
		// With no rows left, the query gives null, not an empty list.
		assertNull(dao.getTucaosByImageId(990201, 9902));
		// Releases the chapter database opened above.
		manager.releasePartDataBaseHelper("9902", TucaoEntity.class);
	}
}
