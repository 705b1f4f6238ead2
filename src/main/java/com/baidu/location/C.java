package com.baidu.location;

import android.os.Environment;

interface C {

  int d_3 = 0;

  int L_2 = 1;

  int byte_ = 1;

  int for_ = 2;

  int k_2 = 3;

  int r_2 = 4;

  int O = 5120;

  int F_2 = 12000;

  int l_2 = 101;

  int g_2 = 110;

  int int_ = g_2 + 1;

  int Q_2 = 11;

  int else_ = 12;

  int E = 13;

  int goto_ = 14;

  int q_2 = 15;

  int K = 21;

  int G_2 = 22;
  int o = G_2 + 1;
  int void_ = G_2 + 2;
  int do_ = G_2 + 3;
  int char_ = G_2 + 4;
  int p = G_2 + 5;
  int n_2 = G_2 + 6;
  /**
   * 22 + 9 = 31, so 29 and 30 are left unassigned after n_2 at 28.
   */
  int h_2 = G_2 + 9;
  int x_2 = 41;
  int e_3 = x_2 + 1;
  int case_ = x_2 + 2;
  int C = 51;
  int f_2 = C + 1;
  int D_2 = C + 2;
  int A = C + 3;
  int B_2 = C + 4;
  int z = C + 5;
  int m_2 = C + 6;
  int M_2 = 61;
  int u = M_2 + 1;
  int s_2 = M_2 + 2;
  int N_2 = M_2 + 3;
  int H_2 = M_2 + 4;
  int w = 71;
  int y = 81;
  int v = 91;
  int try_ = v + 1;
  int t = 201;
  int long_ = t + 1;
  int if_ = long_ + 1;
  int b = if_ + 1;
  int P_2 = b + 1;
  int j = P_2 + 1;
  int J = j + 1;
  int new_ = J + 1;
  int c = new_ + 1;

  String i = "baidu_location_service";
  // 临时数据缓存文件路径
  String I = Environment.getExternalStorageDirectory().getPath() + "/baidu/tempdata";

}
