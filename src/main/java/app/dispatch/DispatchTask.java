/*
 * Runs one action, picked by an integer tag, on an owner object cast to the type that tag expects,
 * using m_arg as input or output. Most tags do one UI step at once, such as scrolling a list or
 * cancelling a notification. Tags 2, 5, 6 and 7 instead compute a value, store it in m_arg, and
 * post to a Handler a new i_2 built with a tag and this task, so the same instance carries the
 * result onward.
 */
package app.dispatch;

import android.net.ConnectivityManager;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.foreground.SystemForegroundService;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.ConhecaCuponsDeModalidadeFidelidadeFragment;
import br.com.ralratro.mobitsplaza.ListarCuponsDeModalidadeFidelidadeFragment;

import app.analytics.AnalyticsEvent;
import conexoes.ConexaoResultado;
import app.imagem.ImagemEspetaculoTarget;
import tasks.TaskResult;

import java.io.IOException;

import org.json.JSONException;

public final class DispatchTask implements Runnable
{
  // selects which action run() performs on m_owner
  public final int m_tag;
  public final Object m_owner;
  /**
   * Input for most tags. Tags 2, 5, 6 and 7 overwrite it with a computed result before posting,
   * which is why it is not final.
   */
  public int m_arg;
  
  public DispatchTask(int arg, int tag, Object owner)
  {
    m_tag = tag;
    m_owner = owner;
    m_arg = arg;
  }
  
  public DispatchTask(int arg, CancelClickListener listener)
  {
    m_tag = 0;
    m_owner = listener;
    m_arg = arg;
  }
  
  /**
   * Leaves m_arg at its default of 0 until run() or a caller sets it.
   */
  public DispatchTask(int tag, Object owner)
  {
    m_tag = tag;
    m_owner = owner;
  }

  @Override
  public final void run()
  {
    switch (m_tag)
    {
    // Tags 0, 3, 4 and 9 pass m_arg to smoothScrollToPosition on a RecyclerView reached from the owner.
    case 0:
      ((RecyclerView)m_owner).smoothScrollToPosition(m_arg);
      break;
    case 1:
      ((android.app.NotificationManager)((SystemForegroundService)m_owner).getSystemService("notification")).cancel(m_arg);
      break;
    case 2:
    {
      TaskResult task = (TaskResult)m_owner;
      ConnectivityManager connectivityManager = (ConnectivityManager)task.context.getSystemService("connectivity");
      // Status 0 means fetch() succeeded and task.result is set. -1 means task.error holds an
      // ErroConexaoException whose code tells the cause: -1000 for no internet-capable active
      // network, -1001 for unparsable JSON, and -500 for an I/O or any other exception.
      int status;
      // 12 is NetworkCapabilities.NET_CAPABILITY_INTERNET
      if (connectivityManager.getActiveNetworkInfo() == null ? false
          : connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()).hasCapability(12))
      {
        // A connection error thrown by fetch() is stored as it is. The other handlers wrap the
        // failure in a new ErroConexaoException with a fixed code, and Exception comes last as the
        // catch-all.
        try
        {
          task.result = task.fetch();
          status = 0;
        }
        catch (ErroConexaoException e)
        {
          e.printStackTrace();
          task.error = e;
          status = -1;
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          task.error = new ErroConexaoException(-1001);
          status = -1;
        }
        catch (IOException e)
        {
          e.printStackTrace();
          task.error = new ErroConexaoException(-500);
          status = -1;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          task.error = new ErroConexaoException(-500);
          status = -1;
        }
      }
      else
      {
        task.error = new ErroConexaoException(-1000);
        status = -1;
      }
      // m_arg is set before the post, so the task handed to the i_2 already carries the status.
      m_arg = status;
      task.handler.post(new androidx.activity.i_2(18, this));
      break;
    }
    case 3:
      ((ConhecaCuponsDeModalidadeFidelidadeFragment)m_owner).modalidadesRecycleView.smoothScrollToPosition(m_arg);
      ((ConhecaCuponsDeModalidadeFidelidadeFragment)m_owner).modalidadesAdapter.notifyDataSetChanged();
      break;
    case 4:
      ((ListarCuponsDeModalidadeFidelidadeFragment)m_owner).modalidadesRecycleView.smoothScrollToPosition(m_arg);
      ((ListarCuponsDeModalidadeFidelidadeFragment)m_owner).modalidadesAdapter.notifyDataSetChanged();
      break;
    case 5:
    {
      ConexaoResultado conexao = (ConexaoResultado)m_owner;
      m_arg = conexao.execute();
      conexao.handler.post(new androidx.activity.i_2(26, this));
      break;
    }
    case 6:
    {
      android.support.v4.media.c_2 source = (android.support.v4.media.c_2)m_owner;
      m_arg = source.c();
      ((Handler)source.e).post(new androidx.activity.i_2(27, this));
      break;
    }
    case 7:
    {
      android.support.v4.media.c_2 source = (android.support.v4.media.c_2)m_owner;
      m_arg = source.c();
      ((Handler)source.e).post(new androidx.activity.i_2(28, this));
      break;
    }
    case 8:
      ((ImagemEspetaculoTarget)m_owner).update(m_arg);
      break;
    case 9:
      ((com.google.android.material.datepicker.k_2)m_owner).Q.smoothScrollToPosition(m_arg);
      break;
    // Every tag not matched above, including negative values and values of 10 or more, treats the
    // owner as an AnalyticsEvent.
    default:
      ((AnalyticsEvent)m_owner).update(m_arg);
      break;
    }
  }
}
