package valdero.ApkEdit;

//供Handler判断所需的运行状态
public class Msg
{
		//表示一个任务现在开始执行
	public static final int START = 0;
	//表示一个任务正在执行中
	public static final int MESSAGE = 1;
	//表示一个任务执行完毕
	public static final int DONE = 2;
}
